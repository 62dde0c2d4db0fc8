/*
 * Shows download progress with a title, a progress bar, percent and rate labels, and Hide and
 * Cancel buttons. onCreate runs init, which lays out the views scaled to the display and sizes the
 * window. A download running elsewhere reports progress by sending messages to the Handler from
 * getHandler, which updates the views on the thread that constructed the dialog. Button presses go
 * to the registered OnDownloadClickListener as doConfirm or doCancel, and the dialog does not
 * dismiss itself.
 */
package com.dorrelia.hd.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrelia.hd.R;
import com.dorrelia.hd.common.StatusCode;

/*
 * Download progress dialog with hide and cancel buttons.
 */
public class DownloadDialog extends Dialog{
	private OnDownloadClickListener dailogClickListener;
	private String bgText="Hide";
	private String cacelText="Cancel";
	private String title;
	private Button cancelTV=null,bgTV=null;
	private TextView progressTV=null,rateTV=null;
	private ProgressBar pgBar=null;
	/**
	 * When false, init hides the Hide button with GONE so it takes no layout space; only the
	 * constructor taking a boolean sets it.
	 */
	private boolean isbgShow=true;
	private Context context;
	public DownloadDialog(Context context,String title) {
		super(context,R.style.CustomMoreDialog);
		this.context = context;
		this.title=title;
		bgText=context.getString(R.string.hide);
		cacelText=context.getString(R.string.cancel);
	}
	/**
	 * The cancel label comes before the hide label in the argument order.
	 */
	public DownloadDialog(Context context, String title, String cancelTxt,String bgTxt) {
		super(context,R.style.CustomMoreDialog);
		this.context = context;
		this.title=title;
		this.bgText=bgTxt;
		this.cacelText=cancelTxt;
	}
	public DownloadDialog(Context context, String title, boolean isbgShow) {
		super(context,R.style.CustomMoreDialog);
		this.context = context;
		this.title=title;
		this.isbgShow=isbgShow;
		bgText=context.getString(R.string.hide);
		cacelText=context.getString(R.string.cancel);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	public void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.download_dialog, null);
		setContentView(view);
		LinearLayout.LayoutParams mParams;
		DisplayMetrics outMetrics = new DisplayMetrics();
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		//设置标题边距
		TextView tvTitle = (TextView) view.findViewById(R.id.title_dldialog);
		mParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
		mParams.leftMargin = 50*outMetrics.widthPixels/720;
		// The top and bottom margins scale with widthPixels/720, like the left margin, not with
		// height.
		mParams.topMargin = 47*outMetrics.widthPixels/720;
		mParams.bottomMargin = 20*outMetrics.widthPixels/720;
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32*outMetrics.heightPixels/1080);
		tvTitle.setLayoutParams(mParams);
		
		progressTV=(TextView) view.findViewById(R.id.tv_progresstitle_dldialog);
		rateTV=(TextView) view.findViewById(R.id.tv_rate_dldialog);
		pgBar=(ProgressBar) view.findViewById(R.id.progressbar_dldialog);
		mParams = (LinearLayout.LayoutParams) pgBar.getLayoutParams();
		mParams.bottomMargin = 30*outMetrics.heightPixels/1080;
		pgBar.setLayoutParams(mParams);
		
		bgTV=(Button) view.findViewById(R.id.tv_bg_dldialog);
		bgTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25*outMetrics.heightPixels/1080);
		if(!isbgShow){
			bgTV.setVisibility(View.GONE);			
		}
		
		cancelTV=(Button) view.findViewById(R.id.tv_cancel_dldialog);
		cancelTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25*outMetrics.heightPixels/1080);
		
		tvTitle.setText(title);
		bgTV.setText(bgText);
		cancelTV.setText(cacelText);
		bgTV.setOnClickListener(new clickListener());
		cancelTV.setOnClickListener(new clickListener());
		
		Window dialogWindow = this.getWindow();
		
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Displays at least 606 px wide lose a fixed 114 px, e.g. 720 gives 606. Narrower ones get
        // 85%, e.g. 600 gives 510.
        if(d.widthPixels>=606){
        	lp.width = d.widthPixels -114;
        }else{
        	  lp.width = (int) (d.widthPixels * 0.85); 
        }
      
        dialogWindow.setAttributes(lp);
	}
	public void addDailogClicklistener(OnDownloadClickListener listener){
		this.dailogClickListener=listener;
	}
	/**
	 * Moves the bar forward only: from 40, pg 55 adds 15, while a smaller pg leaves the bar alone
	 * but still updates the percent text. rate is divided by 1000 with integer truncation, so 2500
	 * shows "2kb/s".
	 */
	private void setProgress(int pg,int rate){
		int oldpg=pgBar.getProgress();
		if(pg>oldpg){
			pgBar.incrementProgressBy(pg-oldpg);
		}
		progressTV.setText(pg+"%");
		int speed =  rate/1000;
		rateTV.setText(speed+"kb/s");
	}
	public interface OnDownloadClickListener{
		public void doConfirm();
		public void doCancel();
	}
	/**
	 * Built by the no-argument Handler constructor while the dialog is constructed, so
	 * handleMessage runs on the Looper of the constructing thread.
	 */
	private Handler uiHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				// DOWNLOAD_PROGRESS carries a Bundle with int keys "pg" (percent) and "rate"; any other what
				// is ignored.
				case StatusCode.MSG_STATUS_DOWNLOAD_PROGRESS:
					int pg=msg.getData().getInt("pg");
					int rate=msg.getData().getInt("rate");
					setProgress(pg, rate);
					break;
			}
		}
	};
	public Handler getHandler() {
		return uiHandler;
	}
	/**
	 * Both buttons share this listener, which calls dailogClickListener without a check, so it
	 * must be registered with addDailogClicklistener before either button is pressed.
	 */
	private class clickListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.tv_bg_dldialog:
				dailogClickListener.doConfirm();
				break;
			case R.id.tv_cancel_dldialog:
				dailogClickListener.doCancel();
				break;
			}
		}	
	}
}
