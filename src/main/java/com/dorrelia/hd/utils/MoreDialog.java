/*
 * Shows a title, an optional subtitle, a message and a yes/cancel button pair in a themed dialog,
 * and reports taps to a listener the caller supplies. Constructors only store texts and flags. The
 * views are built in init, which onCreate runs when the dialog is first created: it inflates one
 * of two layouts, scales margins and text sizes from the display size, and then sizes the window.
 * A listener must be registered with addDailogClicklistener before a button is tapped, because the
 * click handler calls it directly.
 */
package com.dorrelia.hd.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrelia.hd.R;

public class MoreDialog extends Dialog {

	// interface
	private OnDailogClickListener dailogClickListener;
	
	private Context context;
	private String title;
	private String message;
	/**
	 * Defaults apply only where a constructor does not assign the field; the constructor taking
	 * just goneCancel keeps this cancel text.
	 */
	private String yesText = "Yes";
	private String cacelText = "Cancel";
	/**
	 * A null subtitle hides the subtitle view and gives the title its own bottom margin in init.
	 */
	private String subtitle = null;
	private boolean goneCancel = false;
	private boolean isScrollable = false;
	/**
	 * Hidden together with the cancel button when goneCancel is set.
	 */
	private ImageView spanner = null;
    private Button cancelTV = null;
    private Button yesTV = null;
	
	/**
	 * Both button labels come from the app's string resources.
	 */
	public MoreDialog(Context context,String title,String msg) {
		super(context, R.style.CustomMoreDialog);
		this.context = context;
		this.title = title;
		this.message = msg;
		this.yesText = context.getResources().getString(R.string.yes); 
		this.cacelText = context.getResources().getString(R.string.cancel);
	}
	
	public MoreDialog(Context context,String title,String msg,String cancelTxt,String yesTxt) {
		super(context, R.style.CustomMoreDialog);
		this.context = context;
		this.title = title;
		this.message = msg;
		this.yesText = yesTxt;
		this.cacelText = cancelTxt;
	}
	
	public MoreDialog(Context context,String title,String subtitle,String msg,String cancelTxt,String yesTxt) {
		super(context, R.style.CustomMoreDialog);
		this.context = context;
		this.title = title;
		this.message = msg;
		this.yesText = yesTxt;
		this.cacelText = cancelTxt;
		this.subtitle = subtitle;
	}
	
	/**
	 * isScrollable makes init use the scrollable layout and fix the height of its scroll area.
	 */
	public MoreDialog(Context context,String title,String subtitle,String msg,String cancelTxt,String yesTxt,boolean isScrollable) {
		super(context, R.style.CustomMoreDialog);
		this.context = context;
		this.title = title;
		this.message = msg;
		this.yesText = yesTxt;
		this.cacelText = cancelTxt;
		this.subtitle = subtitle;
		this.isScrollable = isScrollable;
	}
	
	public MoreDialog(Context context,String title,String msg,String cancelTxt,String yesTxt,boolean isScrollable) {
		super(context, R.style.CustomMoreDialog);
		this.context = context;
		this.title = title;
		this.message = msg;
		this.yesText = yesTxt;
		this.cacelText = cancelTxt;
		this.isScrollable = isScrollable;
	}
	
	/**
	 * Leaves cacelText at its default, since goneCancel hides the cancel button and the spanner
	 * image in init.
	 */
	public MoreDialog(Context context,String title,String msg,boolean goneCancel) {
		super(context, R.style.CustomMoreDialog);
		this.context = context;
		this.title = title;
		this.message = msg;
		this.yesText = context.getResources().getString(R.string.yes);
		this.goneCancel = goneCancel;
	}
	
	public MoreDialog(Context context,String title,String msg,boolean goneCancel,String yesText) {
		super(context, R.style.CustomMoreDialog);
		this.context = context;
		this.title = title;
		this.message = msg;
		this.yesText = yesText;
		this.cacelText = context.getResources().getString(R.string.cancel);
		this.goneCancel = goneCancel;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Inflates the content, sizes each element in pixels relative to the real display, fills in
	 * the texts, attaches the click handler to both buttons, then widens the window. Each cast to
	 * LinearLayout.LayoutParams assumes the view sits directly inside a LinearLayout in both
	 * layouts.
	 */
	public void init() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The plain layout is inflated first and replaced when isScrollable is set, so both
		// layouts must supply every id looked up below, with scrollView1 needed only in the
		// scrollable one.
		View view = inflater.inflate(R.layout.more_dialog, null);
		if(isScrollable)
			view = inflater.inflate(R.layout.more_dialog_scrollable, null);
		setContentView(view);
		// Real display size in pixels is the base for all proportional sizes: widths scale against
		// 720 and heights against 1080.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		
		spanner = (ImageView) view.findViewById(R.id.iv_spanner_dialog);
		TextView tvTitle = (TextView) view.findViewById(R.id.title_dialog);
		LayoutParams layoutParams = (LayoutParams) tvTitle.getLayoutParams();
		// Integer arithmetic truncates: a 1080-pixel-wide display gets a left margin of
		// 1080*50/720 = 75 px, and a 480-pixel one gets 33 px.
		layoutParams.leftMargin = outMetrics.widthPixels * 50 /720;
		layoutParams.topMargin = outMetrics.widthPixels * 47 /720;
		layoutParams.rightMargin = outMetrics.widthPixels * 20 /720;
		// Without a subtitle the title supplies the gap above the message; with one, the
		// subtitle's bottom margin supplies it.
		if (subtitle == null) {
			layoutParams.bottomMargin = outMetrics.widthPixels * 20 /720;
		}
		// Pixel units make the size track screen height directly rather than density; a
		// 720-pixel-tall display gets 720*32/1080 = 21 px.
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 32 / 1080);
		tvTitle.setLayoutParams(layoutParams);
		
		TextView tv_subtitle = (TextView) view.findViewById(R.id.subtitle_dialog);
		LayoutParams layoutParams1 = (LayoutParams) tv_subtitle.getLayoutParams();
		layoutParams1.leftMargin = outMetrics.widthPixels * 50 /720;
		layoutParams1.rightMargin = outMetrics.widthPixels * 50 /720;
		layoutParams1.topMargin = outMetrics.widthPixels * 2 /720;
		layoutParams1.bottomMargin = outMetrics.widthPixels * 15 /720;
		tv_subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 20 / 1080);
		tv_subtitle.setLayoutParams(layoutParams1);
		if (subtitle == null) {
			tv_subtitle.setVisibility(View.GONE);
		}else{
			tv_subtitle.setText(subtitle);
		}
		
		if(isScrollable){
			ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView1);
			LayoutParams params = (LayoutParams) scrollView.getLayoutParams();
			// A fixed height makes a long message scroll inside the dialog instead of growing it;
			// a 1080-pixel-tall display gives 284 px.
			params.height = outMetrics.heightPixels * 284 / 1080;
			scrollView.setLayoutParams(params);
		}
		
		TextView tvMsg = (TextView) view.findViewById(R.id.message_dialog);
		LayoutParams layoutParams2 = (LayoutParams) tvMsg.getLayoutParams();
		layoutParams2.leftMargin = outMetrics.widthPixels * 50 /720;
		layoutParams2.rightMargin = outMetrics.widthPixels * 50 /720;
		
		layoutParams2.topMargin = outMetrics.heightPixels * 26 /1080;
		layoutParams2.bottomMargin = outMetrics.heightPixels * 26 /1080;
		tvMsg.setLayoutParams(layoutParams2);
		tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 26 / 1080);
		
		LinearLayout ly_moredialog_btn = (LinearLayout) view.findViewById(R.id.ly_moredialog_btn);
		ViewGroup.LayoutParams layoutParams3 = ly_moredialog_btn.getLayoutParams();
		// The height is written into the object the view already holds, with no setLayoutParams
		// call.
		layoutParams3.height = outMetrics.heightPixels * 96 /1080;
		
		yesTV = (Button) view.findViewById(R.id.tv_yes_dialog);
		// The floating-point step keeps the half pixel until the cast truncates it: 1080 px tall
		// gives 22 px, and 720 gives 15 px.
		yesTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (outMetrics.heightPixels * 22.5/1080.0));
		
		cancelTV = (Button) view.findViewById(R.id.tv_cancel_dialog);
		cancelTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (outMetrics.heightPixels * 22.5/1080.0));
		tvTitle.setText(title);
		tvMsg.setText(message);
		yesTV.setText(yesText);
		cancelTV.setText(cacelText);
		
		if(goneCancel) {
			spanner.setVisibility(View.GONE);
			cancelTV.setVisibility(View.GONE);
		}
		// Both buttons use the same handler type, which tells them apart by view id.
		yesTV.setOnClickListener(new clickListener());
		cancelTV.setOnClickListener(new clickListener());
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
		DisplayMetrics d = context.getResources().getDisplayMetrics(); 
		// Wide displays keep a fixed 114 px of total side space (720 gives a 606 px window);
		// narrower ones use 85% (600 gives 510).
		if (d.widthPixels >= 606)
			lp.width = d.widthPixels - 114;
		else
			lp.width = (int) (d.widthPixels * 0.85); 
		dialogWindow.setAttributes(lp);
	}
	
	/**
	 * Replaces any earlier listener; only one is held.
	 */
	public void addDailogClicklistener(OnDailogClickListener listener){
		this.dailogClickListener = listener;
	}
	
	/**
	 * doConfirm follows a tap on the yes button and doCancel a tap on the cancel button. Nothing
	 * here dismisses the dialog, so the listener decides whether it closes.
	 */
	public interface OnDailogClickListener {
		public void doConfirm();
		public void doCancel();
	}
	
	private class clickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Views other than the two buttons are ignored.
			int id = v.getId();
			switch (id) {
			case R.id.tv_cancel_dialog:
				dailogClickListener.doCancel();
				break;
			case R.id.tv_yes_dialog:
				dailogClickListener.doConfirm();
				break;
			default:
				break;
			}
		}
		
	}
	
}
