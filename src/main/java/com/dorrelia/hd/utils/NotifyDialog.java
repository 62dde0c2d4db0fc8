/*
 * Shows a message with an optional image in a dialog that has no buttons or callbacks, so closing
 * it is left to the caller or the theme. The constructors store the text and the image choice.
 * init, run from onCreate, inflates the layout, applies them and sets the window to 85% of the
 * display width.
 */
package com.dorrelia.hd.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrelia.hd.R;

public class NotifyDialog extends Dialog {

	private Context context;
	private String message = null;
	private TextView msgtv = null;
	private ImageView notifyIv = null;
	private boolean goneImage = false;
	/**
	 * -1 means no image was given. The constructor taking goneImage leaves it at -1, so the
	 * layout's own image stays unless it is hidden.
	 */
	private int imageId = -1;
	public NotifyDialog(Context context,String msg,int imageId) {
		super(context, R.style.CustomLoadingDialog);
		this.context = context;
		this.message = msg;
		this.imageId = imageId;
	}
	
	public NotifyDialog(Context context,String msg,boolean goneImage) {
		super(context, R.style.CustomLoadingDialog);
		this.context = context;
		this.message = msg;
		this.goneImage = goneImage;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.notify_dialog, null);
		setContentView(view);
		msgtv = (TextView) view.findViewById(R.id.dialog_title_notify);
		notifyIv = (ImageView) view.findViewById(R.id.dialog_iv_notify);
		msgtv.setText(message);
		if(goneImage) notifyIv.setVisibility(View.GONE);
		if(imageId!=-1) notifyIv.setBackgroundResource(imageId);
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
		DisplayMetrics d = context.getResources().getDisplayMetrics(); 
		// A 720-pixel-wide display gives a 612 px window.
		lp.width = (int) (d.widthPixels * 0.85); 
		dialogWindow.setAttributes(lp);
	}
	
}
