/*
 * Shows a title, a recommendation line and a scrollable message with two action views, and
 * forwards taps to an OnVersionDailogClickListener. The constructor stores the three texts. init,
 * run from onCreate, inflates the layout, fills the views, attaches one click handler type to both
 * action views and sets the window width. addDailogClicklistener must be called before either
 * action is tapped, since the handler calls the listener directly.
 */
package com.dorrelia.hd.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrelia.hd.R;

public class VersionAvilableDialog extends Dialog {

	// interface
	private OnVersionDailogClickListener dailogClickListener;
	
	private Context context;
	private String title;
	private String message;
	private String recommend;
	
	public VersionAvilableDialog(Context context,String title,String recommend,String msg) {
		super(context, R.style.CustomMoreDialog);
		this.context = context;
		this.title = title;
		this.message = msg;
		this.recommend = recommend;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.version_avilable_dialog, null);
		setContentView(view);
		
		TextView tvTitle = (TextView) view.findViewById(R.id.title_avdialog);
		TextView tvComm = (TextView) view.findViewById(R.id.recommend_avdialog);
		TextView tvMsg = (TextView) view.findViewById(R.id.message_avdialog);
		TextView updateTV = (TextView) view.findViewById(R.id.tv_quit_avdialog);
		TextView quitTV = (TextView) view.findViewById(R.id.tv_update_avdialog);
		
		tvTitle.setText(title);
		tvMsg.setText(message);
		tvComm.setText(recommend);
		// Lets a long message scroll within its own TextView rather than stretch the dialog.
		tvMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		updateTV.setOnClickListener(new clickListener());
		quitTV.setOnClickListener(new clickListener());
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
		DisplayMetrics d = context.getResources().getDisplayMetrics(); 
		// Same width rule as the other dialogs: 720 px wide gives a 606 px window, and 600 px
		// gives 510 px.
		if (d.widthPixels >= 606)
			lp.width = d.widthPixels - 114;
		else
			lp.width = (int) (d.widthPixels * 0.85); 
		dialogWindow.setAttributes(lp);
	}
	
	/**
	 * Replaces any earlier listener; only one is held.
	 */
	public void addDailogClicklistener(OnVersionDailogClickListener listener){
		this.dailogClickListener = listener;
	}
	
	/**
	 * Each method is tied to one action view, chosen in onClick by view id; the dialog is not
	 * dismissed here.
	 */
	public interface OnVersionDailogClickListener {
		public void doUpdate();
		public void doQuit();
	}
	
	private class clickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.tv_quit_avdialog:
				dailogClickListener.doUpdate();
				break;
			case R.id.tv_update_avdialog:
				dailogClickListener.doQuit();
				break;
			// Taps on any other view are ignored.
			default:
				break;
			}
		}
		
	}
	
}
