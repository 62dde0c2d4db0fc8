/*
 * Offers up to three storage entries as radio rows plus a cancel button, and reports which one the
 * user picks. Constructors set the row count, title, message and list. init, run from onCreate,
 * inflates the layout, scales it to the display, fills and hides rows by count, then calls
 * setCheckboxEvent to attach the check handlers. Checking a row records its index in selectedPos
 * and disables the other two rows; 500 ms later uiHandle passes that index to doSelect. Cancel
 * goes to doCancel, and a listener must be registered before either can fire.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrelia.hd.R;
import com.dorrelia.hd.common.SdcardInfo;

import java.util.List;

public class SDDialog extends Dialog {

	// interface
	private OnSDDailogClickListener dailogClickListener;
	
	private Context context;
	private String title = null;
	private String message = null;
    private RadioButton sd0 = null;
    private RadioButton sd1 = null;
    private RadioButton sd2 = null;
    private LinearLayout ly0 = null;
    private LinearLayout ly1 = null;
    private LinearLayout ly2 = null;
    /**
     * Only counts 0 to 3 are handled. Any other value leaves all three rows as laid out. Counts 1
     * to 3 read entries from sDCardList when there is one; without it the rows stay empty.
     */
    private int raidoCount = 3;
    /**
     * Index of the last checked row. uiHandle reads it when its delayed message arrives, not when
     * the row is checked.
     */
    private int selectedPos = 0;
    /**
     * Entry i fills radio row i, with the row text showing the path followed by the capacity in
     * parentheses.
     */
    List<SdcardInfo> sDCardList = null;
	
	/**
	 * This constructor sets the row count without a list, so the rows it shows have no text.
	 */
	public SDDialog(Context context,int size) {
		super(context, R.style.CustomMoreDialog);
		this.raidoCount = size;
		this.context = context;
	}
	
	/**
	 * Keeps the default count of three and has no list, so all three rows are shown without entry
	 * text.
	 */
	public SDDialog(Context context,String title,String msg) {
		super(context, R.style.CustomMoreDialog);
		this.context = context;
		this.title = title;
		this.message = msg;
	}
	
	/**
	 * sDCardList must not be null, because its size becomes the row count here.
	 */
	public SDDialog(Context applicationContext,List<SdcardInfo> sDCardList,String title,String msg) {
		super(applicationContext, R.style.CustomMoreDialog);
		this.raidoCount = sDCardList.size();
		this.context = applicationContext;
		this.sDCardList = sDCardList;
		this.title = title;
		this.message = msg;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.sd_select_dialog, null);
		setContentView(view);
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		// The title and message views are sized and filled only when their text is present;
		// otherwise they keep what the layout gives them.
		if(title!=null){
			TextView tvTitle = (TextView) view.findViewById(R.id.title_sddialog);
			LayoutParams layoutParams = (LayoutParams) tvTitle.getLayoutParams();
			layoutParams.leftMargin = outMetrics.widthPixels * 50 /720;
			layoutParams.topMargin = outMetrics.widthPixels * 47 /720;
			layoutParams.bottomMargin = outMetrics.widthPixels * 20 /720;
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 32 / 1080);
			tvTitle.setLayoutParams(layoutParams);
			tvTitle.setText(title);
		}
		
		if(message!=null){
			TextView tvMsg = (TextView) view.findViewById(R.id.message_sddialog);
			LayoutParams layoutParams = (LayoutParams) tvMsg.getLayoutParams();
			layoutParams.leftMargin = outMetrics.widthPixels * 50 /720;
			layoutParams.rightMargin = outMetrics.widthPixels * 50 /720;
			layoutParams.topMargin = outMetrics.heightPixels * 26 /1080;
			layoutParams.bottomMargin = outMetrics.widthPixels * 20 /720;
			tvMsg.setLayoutParams(layoutParams);
			tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 26 / 1080);
			tvMsg.setText(message);
		}
		
		sd0 = (RadioButton) view.findViewById(R.id.sd0_radiobutton);
        sd1 = (RadioButton) view.findViewById(R.id.sd1_radiobutton);
        sd2 = (RadioButton) view.findViewById(R.id.sd2_radiobutton);
        
        ly0 = (LinearLayout) view.findViewById(R.id.sd0_LinearLayout);
		// One params object is shared by all three rows, so any later change to it through one row
		// reaches the others.
		LayoutParams layoutParams = (LayoutParams) ly0.getLayoutParams();
		layoutParams.height = outMetrics.heightPixels * 96 /1080;
		layoutParams.leftMargin = outMetrics.widthPixels * 50 /720;
		layoutParams.rightMargin = outMetrics.widthPixels * 50 /720;
		ly0.setLayoutParams(layoutParams);
		
        ly1 = (LinearLayout) view.findViewById(R.id.sd1_LinearLayout);
        ly1.setLayoutParams(layoutParams);
        
        ly2 = (LinearLayout) view.findViewById(R.id.sd2_LinearLayout);
        ly2.setLayoutParams(layoutParams);
        
        // This object is likewise shared by all three radio buttons; its 30/720 margin comes to 45
        // px on a 1080-pixel-wide display.
        LayoutParams params = (LayoutParams) sd0.getLayoutParams();
        params.leftMargin = outMetrics.widthPixels * 30 /720;
        sd0.setLayoutParams(params);
        sd0.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 22 / 1080);
        sd1.setLayoutParams(params);
        sd1.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 22 / 1080);
        sd2.setLayoutParams(params);
        sd2.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 22 / 1080);
        
		// Rows beyond the count are hidden: with a count of 2, ly2 disappears and rows 0 and 1
		// show entries 0 and 1.
		if(raidoCount ==0){
			ly0.setVisibility(View.GONE);			
			ly1.setVisibility(View.GONE);			
			ly2.setVisibility(View.GONE);			
		}else if(raidoCount ==1){
			if(sDCardList != null) sd0.setText("  "+sDCardList.get(0).getPath()+" ("+sDCardList.get(0).getCapacity()+")");			
			ly1.setVisibility(View.GONE);			
			ly2.setVisibility(View.GONE);			
		}else if(raidoCount ==2){
			if(sDCardList != null) sd0.setText("  "+sDCardList.get(0).getPath()+" ("+sDCardList.get(0).getCapacity()+")");			
			if(sDCardList != null) sd1.setText("  "+sDCardList.get(1).getPath()+" ("+sDCardList.get(1).getCapacity()+")");			
			ly2.setVisibility(View.GONE);			
		}else if(raidoCount ==3){
			if(sDCardList != null) sd0.setText(" "+sDCardList.get(0).getPath()+" ("+sDCardList.get(0).getCapacity()+")");
			if(sDCardList != null) sd1.setText(" "+sDCardList.get(1).getPath()+" ("+sDCardList.get(1).getCapacity()+")");			
			if(sDCardList != null) sd2.setText(" "+sDCardList.get(2).getPath()+" ("+sDCardList.get(2).getCapacity()+")");			
		}
		
		Button cancelTV = (Button) view.findViewById(R.id.tv_cancel_sddialog);
		LayoutParams layoutParams2 = (LayoutParams) cancelTV.getLayoutParams();
		// 96/1080 of the display height, the same as each row, so on a 1080-pixel-tall display
		// both are 96 px.
		layoutParams2.height = outMetrics.heightPixels * 96 /1080;
		layoutParams2.topMargin = outMetrics.heightPixels * 20 /1080;
		cancelTV.setLayoutParams(layoutParams2);
		
		cancelTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 27 / 1080);
		cancelTV.setOnClickListener(new clickListener());
		
		// Must come after the findViewById calls above, because the handlers attach to sd0 to sd2
		// and refer to the other rows.
		setCheckboxEvent();
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
		DisplayMetrics d = context.getResources().getDisplayMetrics(); 
		// Wide displays keep 114 px of side space; below 606 px the window takes 95% (600 gives
		// 570).
		if (d.widthPixels >= 606)
			lp.width = d.widthPixels - 114;
		else
			lp.width = (int) (d.widthPixels * 0.95);
		dialogWindow.setAttributes(lp);
	}
	
	/**
	 * Each row's handler acts only when its row becomes checked; unchecking does nothing.
	 * Disabling the other rows allows one pick per dialog, and nothing here enables them again.
	 */
	public void setCheckboxEvent() {  
    	sd0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
               @Override  
               public void onCheckedChanged(CompoundButton buttonView,  
                       boolean isChecked) {  
                   if(isChecked){
                   selectedPos = 0;
                   System.out.println("sd0 checked");
                   // The delay lets the checked state show before doSelect runs; message 1 is the
                   // only one uiHandle acts on.
                   uiHandle.sendEmptyMessageDelayed(1,500);
                   sd1.setEnabled(false);
                   sd2.setEnabled(false);}
               }  
           });  
    	sd1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
            @Override  
            public void onCheckedChanged(CompoundButton buttonView,  
                    boolean isChecked) {  
            	if(isChecked){
                selectedPos = 1;
                System.out.println("sd1 checked");
                uiHandle.sendEmptyMessageDelayed(1,500);
                sd0.setEnabled(false);
                sd2.setEnabled(false);}
            }  
        });  
    	sd2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
            @Override  
            public void onCheckedChanged(CompoundButton buttonView,  
                    boolean isChecked) {
            	if(isChecked){                
                selectedPos = 2;
                System.out.println("sd2 checked");
                uiHandle.sendEmptyMessageDelayed(1,500);
                sd1.setEnabled(false);
                sd0.setEnabled(false);}
            }  
        });  
	}  
	
	public void addDailogClicklistener(OnSDDailogClickListener listener){
		this.dailogClickListener = listener;
	}
	
	/**
	 * doSelect receives a row index from 0 to 2. Neither method is followed by a dismiss here, so
	 * the listener decides whether the dialog closes.
	 */
	public interface OnSDDailogClickListener {
		public void doCancel();
		public void doSelect(int pos);
	}
	
	private class clickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.tv_cancel_sddialog:
				dailogClickListener.doCancel();
				break;
			default:
				break;
			}
		}
		
	}

	 /**
	  * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	  * that constructs the dialog, and that thread must have one.
	  */
	 private Handler uiHandle = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
				case 1:
					// selectedPos is read at delivery time, 500 ms after the check.
					dailogClickListener.doSelect(selectedPos);
					break;
				default:
					break;
				}
			}
		};
	
}
