/*
 * Shows a hint dialog whose two message lines come from HD or SD resource strings, plus a checkbox
 * the user ticks to opt out. onCreate runs init, which scales each margin, width and text size
 * from a 720 by 1080 reference to the real display, fills the texts and sizes the window. Pressing
 * OK passes the checkbox state to the registered OnCheckedDailogClickListener; the dialog does not
 * close itself.
 */
package com.dorrelia.hd.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrelia.hd.R;

/*
 * Hint dialog with a "don't show again" checkbox.
 */
public class CheckedDialog extends Dialog{
	private OnCheckedDailogClickListener dailogClickListener;
	private String title="Tip";
	/**
	 * Never shown as text: init parses it as an integer to choose which hint strings to display.
	 */
	private String message=null;
	private String checkTrip="Don't show me this again";
	private CheckBox cb=null;
	private Context context;
	/**
	 * Takes the title and checkbox label from resource strings, replacing the field defaults.
	 */
	public CheckedDialog(Context context, String msg) {
		super(context,R.style.CustomMoreDialog);
		this.context = context;
		this.message=msg;
		title=context.getResources().getString(R.string.tip);
		checkTrip=context.getResources().getString(R.string.hint_dont_show_again);
	}
	/**
	 * Takes the title and checkbox label from the caller; msg must still be an integer string, as
	 * init parses it.
	 */
	public CheckedDialog(Context context, String title, String msg,String trip) {
		super(context,R.style.CustomMoreDialog);
		this.context = context;
		this.message=msg;
		this.title=title;
		this.checkTrip=trip;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	/**
	 * Called from onCreate, once the dialog window exists. setContentView comes before every
	 * findViewById, since the views come from this inflated layout.
	 */
	public void init() {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.checked_dialog, null);
		setContentView(view);
		LinearLayout.LayoutParams svParams;
		LinearLayout.LayoutParams tvParams;
		DisplayMetrics outMetrics = new DisplayMetrics();
		// Widths and horizontal margins scale by widthPixels/720, and heights, vertical margins
		// and text sizes by heightPixels/1080, all with integer division. On a 1080 by 1920
		// display the title height is 68*1920/1080 = 120 px and its left margin 51*1080/720 = 76
		// px.
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		//设置标题
		TextView tv = (TextView) view.findViewById(R.id.title_checkdialog);
		tvParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
		tvParams.height =  68*outMetrics.heightPixels/1080 ;
		tvParams.leftMargin = 51*outMetrics.widthPixels/720;
		tvParams.topMargin = 50*outMetrics.heightPixels/1080;
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32*outMetrics.heightPixels/1080);
		tv.setLayoutParams(tvParams);
		//第一个圆点的边距设置
		ImageView iv_reboot_01 = (ImageView) view.findViewById(R.id.iv_reboot_01);
		svParams = (LinearLayout.LayoutParams) iv_reboot_01.getLayoutParams();
		svParams.width = 34*outMetrics.widthPixels/720;
		svParams.leftMargin = 26*outMetrics.widthPixels/720;
		svParams.rightMargin = 10*outMetrics.widthPixels/720;
		svParams.topMargin = 32*outMetrics.heightPixels/1080;
		iv_reboot_01.setLayoutParams(svParams);
		//第二个圆点的边距设置
		ImageView iv_reboot_02 = (ImageView) view.findViewById(R.id.iv_reboot_02);
		svParams = (LinearLayout.LayoutParams) iv_reboot_02.getLayoutParams();
		svParams.width = 34*outMetrics.widthPixels/720;
		svParams.leftMargin = 26*outMetrics.widthPixels/720;
		svParams.rightMargin = 10*outMetrics.widthPixels/720;
		svParams.topMargin = 32*outMetrics.heightPixels/1080;
		iv_reboot_02.setLayoutParams(svParams);
		
		//提示文字第一行边距设置
		TextView msg_02tv = (TextView) view.findViewById(R.id.message_checkdialog_01);
		svParams = (LinearLayout.LayoutParams) msg_02tv.getLayoutParams();
		svParams.rightMargin = 50*outMetrics.widthPixels/720;
		svParams.topMargin = 32*outMetrics.heightPixels/1080;
		msg_02tv.setLayoutParams(svParams);		
		msg_02tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*outMetrics.heightPixels/1080);
		//提示文字第二行边距设置
		TextView msg_03tv = (TextView) view.findViewById(R.id.message_checkdialog_02);
		svParams = (LinearLayout.LayoutParams) msg_03tv.getLayoutParams();
		svParams.rightMargin = 50*outMetrics.widthPixels/720;
		svParams.topMargin = 32*outMetrics.heightPixels/1080;
		msg_03tv.setLayoutParams(svParams);		
		msg_03tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*outMetrics.heightPixels/1080);
		
		//checkbox tv设置
		TextView tv_checked = (TextView) view.findViewById(R.id.trip_checkeddialog);
		svParams = (LinearLayout.LayoutParams) tv_checked.getLayoutParams();
		svParams.leftMargin = 10*outMetrics.widthPixels/720;
		tv_checked.setLayoutParams(svParams);				
		tv_checked.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20*outMetrics.heightPixels/1080);
		
		
		tv_checked.setText(checkTrip);
		tv.setText(title);
		// message must be a decimal integer string. 1 selects the HD strings and any other number
		// the SD strings, while non-numeric text makes parseInt throw NumberFormatException during
		// onCreate. Html.fromHtml renders any markup in the chosen strings.
		if(Integer.parseInt(message)==1){
			msg_02tv.setText(Html.fromHtml(context.getString(R.string.hint_autosave_hd_1)));
			msg_03tv.setText(Html.fromHtml(context.getString(R.string.hint_autosave_hd_2)));	
		}else{
			msg_02tv.setText(Html.fromHtml(context.getString(R.string.hint_autosave_sd_1)));
			msg_03tv.setText(Html.fromHtml(context.getString(R.string.hint_autosave_sd_2)));	
		}
		 
		
		LinearLayout ly_checkbox=(LinearLayout) view.findViewById(R.id.ly_checkbox);
		LinearLayout.LayoutParams ly_checkboxParams=(LinearLayout.LayoutParams) ly_checkbox.getLayoutParams();
		ly_checkboxParams.topMargin = 32*outMetrics.heightPixels/1080;
		ly_checkbox.setLayoutParams(ly_checkboxParams);
		
		
		cb=(CheckBox) view.findViewById(R.id.checked_checkeddialog);
		LinearLayout.LayoutParams cbParams=(LinearLayout.LayoutParams) cb.getLayoutParams();
		cbParams.leftMargin = 70*outMetrics.widthPixels/720;
		cbParams.width = 50*outMetrics.widthPixels/720;
		cb.setLayoutParams(cbParams);
		
		Button okbtn=(Button) view.findViewById(R.id.bt_ok_checkdialog);
		okbtn.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, (int)(22.5*outMetrics.heightPixels/1080));
		
		okbtn.setOnClickListener(new clickListener());
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width comes from the resources' display metrics rather than the outMetrics read above;
		// 85% of a 1080 px width gives 918 px.
		DisplayMetrics d = context.getResources().getDisplayMetrics(); 
		lp.width = (int) (d.widthPixels * 0.85);
		dialogWindow.setAttributes(lp);
	}
	public void addDailogClicklistener(OnCheckedDailogClickListener listener){
		this.dailogClickListener=listener;
	}
	public interface OnCheckedDailogClickListener{
		public void doOk(boolean cbchecked);
	}
	private class clickListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.bt_ok_checkdialog:
					// The listener is called without a check, so addDailogClicklistener has to be
					// called before OK is pressed.
					dailogClickListener.doOk(cb.isChecked());
					break;
			}
		}	
	}
}
