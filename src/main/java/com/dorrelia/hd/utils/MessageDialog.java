/*
 * Shows a tip dialog with a title, an icon, a message, a checkbox with a caption, and an OK
 * button. The title and caption come from string resources in the two-argument form and from the
 * caller in the four-argument form. init, run from onCreate, scales every margin and text size
 * from a 720×1080 reference to the real display and widens the window to 85% of the screen width.
 * Pressing OK passes the checkbox state to the callback registered with addDailogClicklistener,
 * which stays null until set. The dialog does not dismiss itself on OK; that is left to the
 * callback.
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

public class MessageDialog extends Dialog {
	private  Context context;
	/**
	 * The two-argument constructor replaces this and checkTrip with string resources; the
	 * four-argument one replaces them with its arguments.
	 */
	private String title="Tip";
	/**
	 * Used as a numeric code in init rather than shown as text.
	 */
	private String message = null;
	private String checkTrip="Don't show me this again";

	private CheckBox cb = null;

	private OnCheckedDailogClickListener dailogClickListener;
	public MessageDialog(Context context, String msg) {
		super(context,R.style.CustomMoreDialog);
		this.context = context;
		this.message = msg;
		title=context.getResources().getString(R.string.tip);
		checkTrip=context.getResources().getString(R.string.hint_dont_show_again);
	}
	public MessageDialog(Context context,String title, String msg,String trip) {
		super(context, R.style.CustomMoreDialog);
		this.context = context;
		this.message = msg;
		this.title=title;
		this.checkTrip=trip;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		// 获取Dialog布局
		View view =LayoutInflater.from(context).inflate(
				R.layout.dialog_message, null);
		// 设置Dialog布局
		setContentView(view);
		
		// These metrics come from the window's real display and drive all the scaling below; the
		// window width at the end uses the resource display metrics instead.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	
		TextView titleTv=(TextView)view.findViewById(R.id.title_checkdialog);
		LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) titleTv.getLayoutParams();
		// Horizontal sizes scale by widthPixels/720 and vertical sizes and text by
		// heightPixels/1080. On a 1080×1920 screen, height becomes 68*1920/1080 = 120 px and
		// leftMargin becomes 51*1080/720 = 76 px; integer division truncates each value.
		layoutParams.height=68*outMetrics.heightPixels/1080;
		layoutParams.leftMargin=51*outMetrics.widthPixels/720;
		layoutParams.topMargin=50*outMetrics.heightPixels/1080;
		// Text size is given in raw pixels so it follows screen height rather than density.
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32*outMetrics.heightPixels/1080);
		titleTv.setLayoutParams(layoutParams);
		

		ImageView iv_reboot_01=(ImageView)view.findViewById(R.id.iv_reboot_01);
		LinearLayout.LayoutParams layoutParams1=(LinearLayout.LayoutParams)iv_reboot_01.getLayoutParams();
		// Only the icon's width is set; its height is left to the layout.
		layoutParams1.width=34*outMetrics.widthPixels/720;
		layoutParams1.leftMargin=26*outMetrics.widthPixels/720;
		layoutParams1.rightMargin=10*outMetrics.widthPixels/720;
		layoutParams1.topMargin=32*outMetrics.heightPixels/1080;
		iv_reboot_01.setLayoutParams(layoutParams1);
		
		
		TextView msgTv1=(TextView)view.findViewById(R.id.message_checkdialog_01);
		LinearLayout.LayoutParams layoutParams2=(LinearLayout.LayoutParams)msgTv1.getLayoutParams();
		layoutParams2.rightMargin=50*outMetrics.widthPixels/720;
		layoutParams2.topMargin=32*outMetrics.heightPixels/1080;
		msgTv1.setLayoutParams(layoutParams2);
		msgTv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*outMetrics.heightPixels/1080);
		
		TextView tripTv=(TextView)view.findViewById(R.id.trip_checkeddialog);
		LinearLayout.LayoutParams layoutParams3=(LinearLayout.LayoutParams)tripTv.getLayoutParams();
		layoutParams3.leftMargin=10*outMetrics.widthPixels/720;
		tripTv.setLayoutParams(layoutParams3);
		tripTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,(20*outMetrics.heightPixels/1080));
		tripTv.setText(checkTrip);
		
		titleTv.setText(title);

		
		// message must parse as a decimal integer. Only the value 1 replaces the text with a
		// resource rendered as HTML; any other number leaves the layout's own text, and message
		// itself is never displayed.
		if(Integer.parseInt(message)==1){
			msgTv1.setText(Html.fromHtml(context.getString(R.string.message_dialog)));
		}

		LinearLayout ly_checkbox=(LinearLayout)view.findViewById(R.id.ly_checkbox);
		LinearLayout.LayoutParams layoutParams4=(LinearLayout.LayoutParams)ly_checkbox.getLayoutParams();
		layoutParams4.topMargin=32*outMetrics.heightPixels/1080;
		ly_checkbox.setLayoutParams(layoutParams4);

		cb=(CheckBox)view.findViewById(R.id.checked_checkeddialog);
		LinearLayout.LayoutParams layoutParams5=(LinearLayout.LayoutParams)cb.getLayoutParams();
		layoutParams5.leftMargin=70*outMetrics.widthPixels/720;
		// Both the left margin and the width of the checkbox scale with screen width.
		layoutParams5.width=50*outMetrics.widthPixels/720;
		cb.setLayoutParams(layoutParams5);

		Button okbtn = (Button) view.findViewById(R.id.bt_ok_checkdialog);
		// The product is computed in floating point and then truncated; a height of 1920 px gives
		// 22.5*1920/1080 = 40 px.
		okbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (22.5*outMetrics.heightPixels/1080));
		okbtn.setOnClickListener(new clickListener());

		// 设置Dialog属性

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		DisplayMetrics d = context.getResources().getDisplayMetrics();

		// 85% of the screen width; 720 px gives 612 px.
		lp.width = (int) (d.widthPixels * 0.85);// 宽度
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 按钮监听器
	 */
	private class clickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_ok_checkdialog:
				// Reports whether the box is ticked at the moment OK is pressed.
				dailogClickListener.doOk(cb.isChecked());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置回调
	 */
	public void addDailogClicklistener(OnCheckedDailogClickListener listener) {
		// Replaces any earlier listener; the dialog holds at most one.
		this.dailogClickListener = listener;
	}

	/**
	 * 回调函数
	 */
	public interface OnCheckedDailogClickListener {
		public void doOk(boolean ischecked);
	}
}
