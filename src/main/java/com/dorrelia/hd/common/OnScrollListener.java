/*
 * Callback that receives one boolean telling whether scrolling should be enabled.
 */
package com.dorrelia.hd.common;

public interface OnScrollListener {
	public void onScroll(boolean enable);
}
