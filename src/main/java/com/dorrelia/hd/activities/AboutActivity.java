/*
 * Builds the About screen. After inflating its layout, it reads the display size and rescales each
 * view's height, margins and text size against a 720×1080 reference layout. The back arrow and the
 * title text both close the screen. Each of three rows opens GoUrlActivity with a fixed web
 * address under the "url" extra. All sizing happens once in onCreate, so views keep these sizes
 * until the activity is recreated.
 */
package com.dorrelia.hd.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dorrelia.hd.R;

public class AboutActivity extends Activity{
	private ImageView returnImg = null;
	private TextView titleTv = null;
	
	private LinearLayout ly_title_bar = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because the platform refuses
		// window features once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_about);
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		// Fills outMetrics with the default display's pixel size. Every later size is a fraction
		// of it: horizontal values are over widthPixels/720 and vertical values over
		// heightPixels/1080.
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		
		ly_title_bar = (LinearLayout)this.findViewById(R.id.ly_title_bar);
		// The cast holds only while the view's parent in the layout is a LinearLayout, since
		// getLayoutParams returns the parent's params type.
		LayoutParams params = (LayoutParams)ly_title_bar.getLayoutParams();
		// Multiplying before dividing keeps precision in integer math. On a 1920-pixel-tall
		// display this gives 1920*96/1080 = 170 px (170.67 truncated). Dividing first would give
		// 1920/1080 = 1, then 96.
		params.height = outMetrics.heightPixels*96/1080;
		ly_title_bar.setLayoutParams(params);
		
		returnImg = (ImageView)this.findViewById(R.id.iv_return);
		params = (LayoutParams)returnImg.getLayoutParams();
		params.leftMargin = 8*outMetrics.widthPixels/720;
		params.height = 28*outMetrics.heightPixels/1080;
		// Widths scale with widthPixels: on a 1080-wide display, 13*1080/720 = 19 px (19.5
		// truncated).
		params.width = 13*outMetrics.widthPixels/720;
		returnImg.setLayoutParams(params);
		
		titleTv = (TextView)this.findViewById(R.id.tv_title);
		// COMPLEX_UNIT_PX takes the size as raw pixels, so the text follows the same
		// screen-proportional scale as the views rather than density units.
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27*outMetrics.heightPixels/1080);
		params = (LayoutParams)titleTv.getLayoutParams();
		params.leftMargin = 9*outMetrics.widthPixels/720;
		titleTv.setLayoutParams(params);
		titleTv.setText(R.string.title_about);
		// Tapping the title closes the screen, the same as the back arrow.
		titleTv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		ImageView iv_logo_about = (ImageView)this.findViewById(R.id.iv_logo_about);
		params = (LayoutParams)iv_logo_about.getLayoutParams();
		params.topMargin = 72*outMetrics.heightPixels/1080;
		params.width = 392*outMetrics.widthPixels/720;
		iv_logo_about.setLayoutParams(params);
		// Only the logo's width was rescaled, so FIT_CENTER keeps its aspect ratio inside that
		// width.
		iv_logo_about.setScaleType(ScaleType.FIT_CENTER);
		
		TextView tv_app_title = (TextView)this.findViewById(R.id.tv_app_title);
		params = (LayoutParams)tv_app_title.getLayoutParams();
		params.topMargin = 10*outMetrics.heightPixels/1080;
		tv_app_title.setLayoutParams(params);
		tv_app_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25*outMetrics.heightPixels/1080);
		
		// All three rows share the title bar's 96/1080 height and 20/720 side margins. Only the
		// first row gets a top margin, which separates the rows from the app title.
		LinearLayout ly_about_l1 = (LinearLayout)this.findViewById(R.id.ly_about_l1);
		params = (LayoutParams)ly_about_l1.getLayoutParams();
		params.topMargin = 67*outMetrics.heightPixels/1080;
		params.leftMargin = 20*outMetrics.widthPixels/720;
		params.rightMargin = 20*outMetrics.widthPixels/720;
		params.height = outMetrics.heightPixels*96/1080;
		ly_about_l1.setLayoutParams(params);
		
		TextView tv_about_l1 = (TextView)this.findViewById(R.id.tv_about_l1);
		params = (LayoutParams)tv_about_l1.getLayoutParams();
		params.leftMargin = 20*outMetrics.widthPixels/720;
		tv_about_l1.setLayoutParams(params);
		tv_about_l1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27*outMetrics.heightPixels/1080);
		
		LinearLayout ly_about_l2 = (LinearLayout)this.findViewById(R.id.ly_about_l2);
		params = (LayoutParams)ly_about_l2.getLayoutParams();
		params.leftMargin = 20*outMetrics.widthPixels/720;
		params.rightMargin = 20*outMetrics.widthPixels/720;
		params.height = outMetrics.heightPixels*96/1080;
		ly_about_l2.setLayoutParams(params);
		
		TextView tv_about_l2 = (TextView)this.findViewById(R.id.tv_about_l2);
		params = (LayoutParams)tv_about_l2.getLayoutParams();
		params.leftMargin = 20*outMetrics.widthPixels/720;
		tv_about_l2.setLayoutParams(params);
		tv_about_l2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27*outMetrics.heightPixels/1080);
		
		LinearLayout ly_about_l3 = (LinearLayout)this.findViewById(R.id.ly_about_l3);
		params = (LayoutParams)ly_about_l3.getLayoutParams();
		params.leftMargin = 20*outMetrics.widthPixels/720;
		params.rightMargin = 20*outMetrics.widthPixels/720;
		params.height = outMetrics.heightPixels*96/1080;
		ly_about_l3.setLayoutParams(params);
		
		TextView tv_about_l3 = (TextView)this.findViewById(R.id.tv_about_l3);
		params = (LayoutParams)tv_about_l3.getLayoutParams();
		params.leftMargin = 20*outMetrics.widthPixels/720;
		tv_about_l3.setLayoutParams(params);
		tv_about_l3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27*outMetrics.heightPixels/1080);
		
		TextView tv_about_thanks = (TextView)this.findViewById(R.id.tv_about_thanks);
		params = (LayoutParams)tv_about_thanks.getLayoutParams();
		params.leftMargin = 40*outMetrics.widthPixels/720;
		params.topMargin = 96*outMetrics.heightPixels/1080;
		tv_about_thanks.setLayoutParams(params);
		tv_about_thanks.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22*outMetrics.heightPixels/1080);
		
		TextView tv_about_copyright = (TextView)this.findViewById(R.id.tv_about_copyright);
		params = (LayoutParams)tv_about_copyright.getLayoutParams();
		params.topMargin = 96*outMetrics.heightPixels/1080;
		tv_about_copyright.setLayoutParams(params);
		tv_about_copyright.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22*outMetrics.heightPixels/1080);
		
		// setImageViewClick uses returnImg, so it has to run after returnImg is looked up above.
		setImageViewClick();
		
		ly_about_l1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(AboutActivity.this, GoUrlActivity.class);
				// The opened page receives its address through the "url" extra. The three row
				// handlers differ only in this value.
				intent.putExtra("url", "http://shop.vendor.example/");
				// FLAG_ACTIVITY_NEW_TASK lets the page be placed in its own task instead of on top
				// of this screen, depending on task affinity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			startActivity(intent);
			}
			
		});
		
		ly_about_l2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(AboutActivity.this, GoUrlActivity.class);
				intent.putExtra("url", "http://forum.vendor.example/");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			startActivity(intent);
			}
			
		});
		
		ly_about_l3.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(AboutActivity.this, GoUrlActivity.class);
				intent.putExtra("url", "https://www.facebook.com/ExampleVendor?fref=nf");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			startActivity(intent);
			}
			
		});
	}
	
	/**
	 * Makes the back arrow finish the activity. It is called once from onCreate.
	 */
	private void setImageViewClick() {
		returnImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
