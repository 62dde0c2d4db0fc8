/*
 * Shows a dialog with three lines of text: a leading sentence, a middle line drawn as underlined,
 * colored HTML, and a trailing sentence. Text comes either from two string resources plus a
 * caller-given middle, or from three caller arguments. The view is built in onCreate through init,
 * so the text fields must be set before the dialog is first shown. init attaches a click listener
 * to the middle line that forwards to the callback set with addDailogClicklistener. It then hides
 * the middle and tail views and widens the window to 85% of the screen width.
 */
package com.dorrelia.hd.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrelia.hd.R;

public class DownloadFailDialog extends Dialog {
	private Context context;
	/**
	 * Both constructors overwrite all three of these initial texts, so these values are never
	 * displayed as written.
	 */
	private String top = "Unable to update now. Visit";

	private String middle = "http://www.vendor-downloads.example/download.html";

	private String tail = "to download the latest version";

	/**
	 * Stays null until addDailogClicklistener is called.
	 */
	private OnFailDailogClickListener dailogClickListener;

	public DownloadFailDialog(Context context, String middle) {
		super(context, R.style.CustomLoadingDialog);
		this.context = context;
		this.middle = middle;
		// In this form only the middle line comes from the caller; the top and tail lines come
		// from string resources.
		this.top= context.getString(R.string.hint_download_fail_1);
		this.tail = context.getString(R.string.hint_download_fail_3);
	}

	public DownloadFailDialog(Context context, String top, String middle,
			String tail) {
		super(context, R.style.CustomLoadingDialog);
		this.context = context;
		this.top = top;
		this.middle = middle;
		this.tail = tail;
	}

	/**
	 * The middle text is concatenated into the markup unchanged, so any tags or entities inside it
	 * are interpreted by Html.fromHtml in init.
	 */
	private String getMiddleHtml() {
		return "<u><font color=\"#3399fe\">" + middle + "</font></u>";
	}

	/**
	 * init runs here rather than in a constructor, so views exist only once the dialog is created
	 * on its first show.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.download_fail_dialog, null);
		// 设置Dialog布局
		setContentView(view);
		TextView tvTop = (TextView) view.findViewById(R.id.dlfail_top_title);
		TextView tvMiddle = (TextView) view
				.findViewById(R.id.dlfail_middle_title);
		TextView tvTail = (TextView) view.findViewById(R.id.dlfail_tail_title);
		tvTop.setText(top);
		tvMiddle.setText(Html.fromHtml(getMiddleHtml()));
		tvTail.setText(tail);
		tvMiddle.setOnClickListener(new clickListener());

		// 设置Dialog属性

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		DisplayMetrics d = context.getResources().getDisplayMetrics();

		// For example, a display 1080 px wide gives 918 px; the cast truncates any fraction.
		lp.width = (int) (d.widthPixels * 0.85);// 宽度
		// The middle and tail views are filled above but hidden here, so only the top line is
		// visible.
		tvMiddle.setVisibility(View.GONE);
		tvTail.setVisibility(View.GONE);
		// Width changes to the copied attributes take effect only once they are written back to
		// the window.
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 按钮监听器
	 */
	private class clickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the middle view uses this listener, so this is the only case that fires.
			case R.id.dlfail_middle_title:
				dailogClickListener.doConfirm();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置回调
	 */
	public void addDailogClicklistener(OnFailDailogClickListener listener) {
		// Replaces any earlier listener; the dialog holds at most one.
		this.dailogClickListener = listener;
	}

	/**
	 * 回调
	 */
	public interface OnFailDailogClickListener {
		public void doConfirm();
	}
}
