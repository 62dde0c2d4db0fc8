/*
 * A ViewPager whose touch handling can be turned off. Swipes then neither start nor continue a
 * page change, while setCurrentItem still switches pages from code.
 */
package com.dorrelia.hd.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping between pages can be switched off; setCurrentItem always works.
 */
public class IndexViewPager extends ViewPager {
	private boolean isCanScroll = true;

	public IndexViewPager(Context context) {
		super(context);
	}

	public IndexViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false while scrolling is off leaves touches to the page's own children instead
		// of taking them as a swipe. onTouchEvent below likewise reports the event as unhandled.
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onTouchEvent(ev);
	}
}
