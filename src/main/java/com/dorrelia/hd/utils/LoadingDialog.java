/*
 * Shows a progress dialog with a status text and a frame-animated image, sized relative to the
 * screen. Views are created in onCreate through init, which also starts the animation. After the
 * dialog is shown, callers can change the text, swap the image for a success or warning drawable,
 * or restart the animation. Setters called before init only check for null view fields and do
 * nothing, and setMessage does not store its value for later.
 */
package com.dorrelia.hd.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrelia.hd.R;

public class LoadingDialog extends Dialog {

	private Context context;
	private String message = null;
	/**
	 * This field and the two below stay null until init runs; the setters check for that.
	 */
	private TextView msg_tv = null;
	private ImageView imageView = null;
	private LinearLayout linearLayout = null;

	public LoadingDialog(Context context, String message) {
		super(context,  R.style.CustomLoadingDialog);
		this.context = context;
		this.message = message;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_loading, null);
		// 设置Dialog布局
		setContentView(view);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		msg_tv = (TextView) view.findViewById(R.id.dialog_loading_status);
		// A null message keeps whatever text the layout defines.
		if (message != null) {
			msg_tv.setText(message);
		}
		linearLayout=(LinearLayout) view.findViewById(R.id.loading_dialog_linearlayout);
		// Alpha runs from 0 to 255, so 90 leaves the background about 35% opaque.
		linearLayout.getBackground().setAlpha(90);
		
		imageView=(ImageView)view.findViewById(R.id.dialog_imageView1);
		LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)imageView.getLayoutParams();
		// The icon is 64 px on a 720 px wide reference and scales with the real width; 1080 px
		// gives 64*1080/720 = 96 px. Height uses the same formula, so the icon stays square.
		layoutParams.width=64*outMetrics.widthPixels/720;
		layoutParams.height=64*outMetrics.widthPixels/720;
		imageView.setLayoutParams(layoutParams);

		// 设置Dialog属性

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		DisplayMetrics d = context.getResources().getDisplayMetrics();

		// The window is 85% of the screen width; 720 px gives 612 px.
		lp.width = (int) (d.widthPixels * 0.85);// 宽度
		dialogWindow.setAttributes(lp);
		
		// The image background from the layout must be an AnimationDrawable for this cast; the
		// animation starts as soon as the view is built.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground(); 
		animationDrawable.start(); 
	}

	/**
	 * Takes effect only after init; a call made earlier is dropped.
	 */
	public void setMessage(String message) {
		if (msg_tv != null && message != null) {
			msg_tv.setText(message);
		}
	}
	
	public void setOKImage()
	{
		if(imageView!=null)
		{
			imageView.clearAnimation();
			// Replacing the background removes the running frame drawable, so the static image
			// stays in its place.
			imageView.setBackgroundResource(R.drawable.dagou);
		}
	}
	
	public void setWarningImage()
	{
		if(imageView!=null)
		{
			imageView.clearAnimation();
			imageView.setBackgroundResource(R.drawable.notify);
		}
	}
	/**
	 * Restarts the current background's frame animation; it needs init to have run and the
	 * background to still be an AnimationDrawable.
	 */
	public void StartAnimation()
	{
		 AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground(); 
		 animationDrawable.start(); 
	}
	
}
