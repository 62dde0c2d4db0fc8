/*
 * Shows a fixed three-step guide in a scroll view, with one text header and three rows, each made
 * of an icon, a label and a picture. It also shows an accept button and a quit button, and sizes
 * every view in raw pixels scaled from the device's screen size. Both buttons report taps only by
 * sending a Message to a Handler that the host activity supplies through setActivityHandler. The
 * host activity must implement the nested interface, because onCreateView checks for it and
 * onStart passes this fragment to it. setActivityHandler must be called before either button is
 * tapped, because the listeners use that field directly.
 */
package com.dorrelia.hd.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrelia.hd.R;
import com.dorrelia.hd.common.StatusCode;

/**
 * Does no layout work outside onCreateView, and every size is recomputed there from the current
 * display metrics each time the view is created.
 */
public class Solution2Fragment extends Fragment {

	private ScrollView scrollView 			= null;
	private TextView tv_1_solution 			= null;
	private ImageView iv_l1_solution 		= null;
	private TextView tv_l1_solution 		= null;
	private ImageView iv_1_solution 		= null;
	private ImageView iv_l2_solution 		= null;
	private TextView tv_l2_solution 		= null;
	private ImageView iv_2_solution 		= null;
	private ImageView iv_l3_solution 		= null;
	private TextView tv_l3_solution 		= null;
	private ImageView iv_3_solution 		= null;
	private LinearLayout ly_solution_01 	= null;
	private LinearLayout ly_solution_02 	= null;
	private LinearLayout ly_solution_03 	= null;
	private LinearLayout ly_solution_btns 	= null;
	private Button btn_accept 				= null;
	private Button btn_reject 				= null;
	/**
	 * The host activity, cast at the end of onCreateView and used in onStart; the fragment
	 * lifecycle runs onCreateView before onStart, so it is set by then.
	 */
	private Solution2RegisterInterface solution2RegisterInterface;
	/**
	 * Receives one message per button tap; stays null until setActivityHandler is called.
	 */
	private Handler activityHandler = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.solution_fragment, container,false);
		// Sizes are scaled from a 720x1080 reference layout
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm with the display's size in pixels; every size below is a fraction of
		// dm.widthPixels or dm.heightPixels.
		this.getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		LinearLayout.LayoutParams layoutParams=null;
		scrollView = (ScrollView) view.findViewById(R.id.scrollView_solution);
		layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
		// Multiplying before dividing keeps the fraction under integer division, e.g. a screen
		// 1920 pixels tall gives 1920*700/1080 = 1244 pixels for the scroll area.
		layoutParams.height 	= dm.heightPixels*700/1080;
		ly_solution_btns = (LinearLayout) view.findViewById(R.id.ly_solution_btns);
		layoutParams = (LinearLayout.LayoutParams) ly_solution_btns.getLayoutParams();
		// The button strip takes 96/1080 of the height plus margins of 20/1080 below and 10/1080
		// above; on a screen 1080 pixels tall these are exactly 96, 20 and 10.
		layoutParams.height 	= dm.heightPixels*96/1080;
		layoutParams.bottomMargin = dm.heightPixels*20/1080;
		layoutParams.topMargin = dm.heightPixels*10/1080;	
		ly_solution_btns.setLayoutParams(layoutParams);
		
		tv_1_solution = (TextView) view.findViewById(R.id.tv_1_solution);
		layoutParams = (LinearLayout.LayoutParams) tv_1_solution.getLayoutParams();
		layoutParams.height 	= dm.heightPixels*96/1080;
		// Side margins of 30/720 of the width, e.g. 45 pixels each on a screen 1080 pixels wide;
		// the three row layouts below use the same margins so they line up with this header.
		layoutParams.leftMargin = dm.widthPixels*30/720;
		layoutParams.rightMargin = dm.widthPixels*30/720;	
		tv_1_solution.setLayoutParams(layoutParams);
		// COMPLEX_UNIT_PX makes the text size follow screen height instead of the user's font
		// scale: 20 pixels at 1080 tall, 40 at 2160.
		tv_1_solution.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm.heightPixels*20/1080);
		tv_1_solution.setPadding(0, dm.heightPixels*30/1080, 0, 0);
		tv_1_solution.setGravity(Gravity.TOP);
		
		
		iv_l1_solution = (ImageView) view.findViewById(R.id.iv_l1_solution);
		tv_l1_solution = (TextView) view.findViewById(R.id.tv_l1_solution);
		iv_1_solution =  (ImageView) view.findViewById(R.id.iv_1_solution);
		iv_l2_solution = (ImageView) view.findViewById(R.id.iv_l2_solution);
		tv_l2_solution = (TextView) view.findViewById(R.id.tv_l2_solution);
		iv_2_solution =  (ImageView) view.findViewById(R.id.iv_2_solution);
		iv_l3_solution = (ImageView) view.findViewById(R.id.iv_l3_solution);
		tv_l3_solution = (TextView) view.findViewById(R.id.tv_l3_solution);
		iv_3_solution =  (ImageView) view.findViewById(R.id.iv_3_solution);
		btn_accept = (Button) view.findViewById(R.id.btn_accept);
		btn_reject = (Button) view.findViewById(R.id.btn_reject);
		ly_solution_01 			=  (LinearLayout) view.findViewById(R.id.ly_solution_01);
		ly_solution_02 			=  (LinearLayout) view.findViewById(R.id.ly_solution_02);
		ly_solution_03 			=  (LinearLayout) view.findViewById(R.id.ly_solution_03);
		// Every row view starts GONE so that only the steps set up below are shown; each one is
		// switched back to VISIBLE after it is sized.
		iv_l1_solution.setVisibility(View.GONE);
		tv_l1_solution.setVisibility(View.GONE);
		iv_1_solution.setVisibility(View.GONE);
		iv_l2_solution.setVisibility(View.GONE);
		tv_l2_solution.setVisibility(View.GONE);
		iv_2_solution.setVisibility(View.GONE);
		iv_l3_solution.setVisibility(View.GONE);
		tv_l3_solution.setVisibility(View.GONE);
		iv_3_solution.setVisibility(View.GONE);
		ly_solution_01.setVisibility(View.GONE);
		ly_solution_02.setVisibility(View.GONE);
		ly_solution_03.setVisibility(View.GONE);
		
		// Header text comes from a string resource, so it changes with the device locale.
		tv_1_solution.setText(getResources().getString(R.string.solution2_if_have_sd));
		layoutParams = (LinearLayout.LayoutParams) ly_solution_01.getLayoutParams();
		layoutParams.height 	= dm.heightPixels*96/1080;
		layoutParams.leftMargin = dm.widthPixels*30/720;
		layoutParams.rightMargin = dm.widthPixels*30/720;	
		ly_solution_01.setLayoutParams(layoutParams);
		ly_solution_01.setVisibility(View.VISIBLE);
		
		layoutParams = (LinearLayout.LayoutParams) iv_l1_solution.getLayoutParams();
		// Icon width is 40/720 of the screen width, e.g. 60 pixels on a screen 1080 wide;
		// FIT_CENTER scales the icon to fit that box without distortion.
		layoutParams.width = dm.widthPixels*40/720;
		iv_l1_solution.setLayoutParams(layoutParams);
		iv_l1_solution.setScaleType(ScaleType.FIT_CENTER);
		iv_l1_solution.setVisibility(View.VISIBLE);
		tv_l1_solution.setText(getResources().getString(R.string.solution2_rmv_sd));
		layoutParams = (LinearLayout.LayoutParams) tv_l1_solution.getLayoutParams();
		// A 10/720 gap separates the label from its icon.
		layoutParams.leftMargin = dm.widthPixels*10/720;
		tv_l1_solution.setLayoutParams(layoutParams);
		tv_l1_solution.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm.heightPixels*20/1080);
		tv_l1_solution.setVisibility(View.VISIBLE);
		// The step picture is 220/1080 of the screen height tall; FIT_CENTER keeps its aspect
		// ratio inside that height.
		iv_1_solution.setImageResource(R.drawable.solution2_01);
		layoutParams = (LinearLayout.LayoutParams) iv_1_solution.getLayoutParams();
		layoutParams.height = dm.heightPixels*220/1080;
		iv_1_solution.setLayoutParams(layoutParams);
		iv_1_solution.setScaleType(ScaleType.FIT_CENTER);
		iv_1_solution.setVisibility(View.VISIBLE);

		// The second step repeats the first step's sizing with its own label and picture.
		layoutParams = (LinearLayout.LayoutParams) ly_solution_02.getLayoutParams();
		layoutParams.height 	= dm.heightPixels*96/1080;
		layoutParams.leftMargin = dm.widthPixels*30/720;
		layoutParams.rightMargin = dm.widthPixels*30/720;	
		ly_solution_02.setLayoutParams(layoutParams);
		ly_solution_02.setVisibility(View.VISIBLE);
		
		layoutParams = (LinearLayout.LayoutParams) iv_l2_solution.getLayoutParams();
		layoutParams.width = dm.widthPixels*40/720;
		iv_l2_solution.setLayoutParams(layoutParams);
		iv_l2_solution.setScaleType(ScaleType.FIT_CENTER);
		iv_l2_solution.setVisibility(View.VISIBLE);
		tv_l2_solution.setText(getResources().getString(R.string.solution2_insert_sd));
		layoutParams = (LinearLayout.LayoutParams) tv_l2_solution.getLayoutParams();
		layoutParams.leftMargin = dm.widthPixels*10/720;
		tv_l2_solution.setLayoutParams(layoutParams);
		tv_l2_solution.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm.heightPixels*20/1080);
		tv_l2_solution.setVisibility(View.VISIBLE);
		iv_2_solution.setImageResource(R.drawable.solution2_02);
		layoutParams = (LinearLayout.LayoutParams) iv_2_solution.getLayoutParams();
		layoutParams.height = dm.heightPixels*220/1080;
		iv_2_solution.setLayoutParams(layoutParams);
		iv_2_solution.setScaleType(ScaleType.FIT_CENTER);
		iv_2_solution.setVisibility(View.VISIBLE);
		
		// The third step follows the same pattern as the first two.
		layoutParams = (LinearLayout.LayoutParams) ly_solution_03.getLayoutParams();
		layoutParams.height 	= dm.heightPixels*96/1080;
		layoutParams.leftMargin = dm.widthPixels*30/720;
		layoutParams.rightMargin = dm.widthPixels*30/720;	
		ly_solution_03.setLayoutParams(layoutParams);
		ly_solution_03.setVisibility(View.VISIBLE);
		
		layoutParams = (LinearLayout.LayoutParams) iv_l3_solution.getLayoutParams();
		layoutParams.width = dm.widthPixels*40/720;
		iv_l3_solution.setVisibility(View.VISIBLE);
		tv_l3_solution.setText(getResources().getString(R.string.solution2_connect_sd_reader));
		layoutParams = (LinearLayout.LayoutParams) tv_l3_solution.getLayoutParams();
		layoutParams.leftMargin = dm.widthPixels*10/720;
		tv_l3_solution.setLayoutParams(layoutParams);
		tv_l3_solution.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm.heightPixels*20/1080);
		tv_l3_solution.setVisibility(View.VISIBLE);
		iv_3_solution.setImageResource(R.drawable.solution2_03);
		layoutParams = (LinearLayout.LayoutParams) iv_3_solution.getLayoutParams();
		layoutParams.height = dm.heightPixels*220/1080;
		iv_3_solution.setLayoutParams(layoutParams);
		iv_3_solution.setScaleType(ScaleType.FIT_CENTER);
		iv_3_solution.setVisibility(View.VISIBLE);
		
		// Each button is 330/720 of the width with a 20/720 left margin, so the pair fills 700/720
		// of the width; on a screen 720 wide that is 700 of 720 pixels.
		layoutParams = (LinearLayout.LayoutParams) btn_accept.getLayoutParams();
		layoutParams.height = dm.heightPixels*96/1080;
		layoutParams.width = dm.widthPixels*330/720;
		layoutParams.leftMargin = dm.widthPixels*20/720;
		btn_accept.setLayoutParams(layoutParams);
		btn_accept.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm.heightPixels*22/1080);
		btn_accept.setText(R.string.bt_i_connect);
		// The tap does no work itself: it only sends a message whose what is
		// MSG_STATUS_SOLUTION_SD_INSERT, and the activity's handler decides what follows.
		btn_accept.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Message msg=new Message();
				msg.what=StatusCode.MSG_STATUS_SOLUTION_SD_INSERT;
				activityHandler.sendMessage(msg);
			}
		});
		
		layoutParams = (LinearLayout.LayoutParams) btn_reject.getLayoutParams();
		layoutParams.height = dm.heightPixels*96/1080;
		layoutParams.width = dm.widthPixels*330/720;
		layoutParams.leftMargin = dm.widthPixels*20/720;
		btn_reject.setLayoutParams(layoutParams);
		btn_reject.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm.heightPixels*22/1080);
		btn_reject.setText(R.string.quit);
		// The second button sends MSG_STATUS_SOLUTION_CANCLE in the same way, so the activity's
		// handler tells the two buttons apart by what alone.
		btn_reject.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Message msg=new Message();
				msg.what=StatusCode.MSG_STATUS_SOLUTION_CANCLE;
				activityHandler.sendMessage(msg);
			}
		});
		
		// Runs after the whole view is built, so a host activity that does not implement the
		// interface still fails here with a ClassCastException before any view is returned.
		if (!(getActivity() instanceof Solution2RegisterInterface)) {
			 throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
		} else {
			solution2RegisterInterface = (Solution2RegisterInterface) getActivity();
		}
		return view;
	}
	
	/**
	 * Stores the handler that both button listeners send to; a later call replaces it for all
	 * later taps.
	 */
	public void setActivityHandler(Handler handler)
	{
		activityHandler=handler;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Calls the host activity again every time the fragment starts, so the activity is told it
		// is current after each return to the foreground, not only the first time.
		solution2RegisterInterface.setCurrentFragment(this);
	}
	
	/**
	 * Callback the host activity must implement to be handed this fragment each time it starts.
	 */
	public interface Solution2RegisterInterface {
		public void setCurrentFragment(Solution2Fragment solution2Fragment);
	}
}
