/*
 * Builds a help screen inside the shared solution_fragment layout: it hides every optional view,
 * then shows a header and three step rows (icon plus text), two of them with an illustration,
 * sizing each view in pixels as a fraction of the screen. Two buttons report the user's choice to
 * the hosting activity by posting a Message whose what field holds a StatusCode value to the
 * Handler given through setActivityHandler. The hosting activity must implement
 * Solution3RegisterInterface; onCreateView checks this, and onStart then calls setCurrentFragment
 * on it each time the fragment starts, so the activity keeps a reference to the live instance.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrelia.hd.R;
import com.dorrelia.hd.common.StatusCode;

public class Solution3Fragment extends Fragment {

    private ScrollView scrollView = null;
    private TextView tv_1_solution = null;

    private ImageView iv_l1_solution = null;
    private TextView tv_l1_solution = null;
    private ImageView iv_1_solution = null;

    private ImageView iv_l2_solution = null;
    private TextView tv_l2_solution = null;
    private ImageView iv_2_solution = null;

    private ImageView iv_l3_solution = null;
    private TextView tv_l3_solution = null;
    private ImageView iv_3_solution = null;

    private LinearLayout ly_solution_01 = null;
    private LinearLayout ly_solution_02 = null;
    private LinearLayout ly_solution_03 = null;
    private LinearLayout ly_solution_btns = null;

    private Button btn_accept = null;
    private Button btn_reject = null;

    /**
     * Null until setActivityHandler is called; both button listeners read it at click time, so the
     * host must set it before the user can tap, or the click throws NullPointerException.
     */
    private Handler activityHandler = null;

    /**
     * Assigned from the hosting activity at the end of onCreateView and used in onStart, which the
     * fragment lifecycle runs after onCreateView.
     */
    private Solution3RegisterInterface solution3RegisterInterface;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Passing false leaves attaching to the fragment manager, which adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.solution_fragment, container, false);

        // sizes below are scaled from a 720x1080 reference layout
        DisplayMetrics dm = new DisplayMetrics();
        // Every size below is computed from heightPixels or widthPixels, multiplying before
        // dividing so integer division truncates only once: on a 1920-pixel-high screen the scroll
        // area becomes 700*1920/1080 = 1244 px.
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        scrollView = (ScrollView)view.findViewById(R.id.scrollView_solution);
        LinearLayout.LayoutParams scrollViewLayoutParams = (LinearLayout.LayoutParams)scrollView.getLayoutParams();
        // The params object is changed in place; the view has not been laid out yet and reads this
        // same object when it is.
        scrollViewLayoutParams.height = 700 * dm.heightPixels / 1080;


        ly_solution_btns = (LinearLayout)view.findViewById(R.id.ly_solution_btns);
        LinearLayout.LayoutParams layoutBtnParams = (LinearLayout.LayoutParams) ly_solution_btns.getLayoutParams();
        // On a 1920-pixel-high screen the button bar is 170 px high, with 17 px above and 35 px
        // below (96, 10 and 20 times 1920, divided by 1080, truncated).
        layoutBtnParams.height = 96 * dm.heightPixels / 1080;
        layoutBtnParams.bottomMargin = 20 * dm.heightPixels / 1080;
        layoutBtnParams.topMargin = 10 * dm.heightPixels / 1080;
        ly_solution_btns.setLayoutParams(layoutBtnParams);

        tv_1_solution = (TextView)view.findViewById(R.id.tv_1_solution);
        LinearLayout.LayoutParams tv_layout_params = (LinearLayout.LayoutParams) tv_1_solution.getLayoutParams();
        tv_layout_params.height = 96 * dm.heightPixels / 1080;
        // Horizontal values scale against 720 instead: 30*1080/720 = 45 px on a 1080-pixel-wide
        // screen.
        tv_layout_params.leftMargin = 30 * dm.widthPixels / 720;
        tv_layout_params.rightMargin = 30 * dm.widthPixels / 720;
        tv_1_solution.setLayoutParams(tv_layout_params);
        // COMPLEX_UNIT_PX makes the text size an absolute pixel count, so it follows the same
        // screen-fraction scaling rather than the user's font-scale setting.
        tv_1_solution.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * dm.heightPixels / 1080);
        // Top padding plus TOP gravity places the header text near the top of its fixed-height box
        // instead of centering it.
        tv_1_solution.setPadding(0,30 * dm.heightPixels / 1080,0,0);
        tv_1_solution.setGravity(Gravity.TOP);

        iv_l1_solution = (ImageView)view.findViewById(R.id.iv_l1_solution);
        tv_l1_solution = (TextView)view.findViewById(R.id.tv_l1_solution);
        iv_1_solution = (ImageView)view.findViewById(R.id.iv_1_solution);

        iv_l2_solution = (ImageView)view.findViewById(R.id.iv_l2_solution);
        tv_l2_solution = (TextView)view.findViewById(R.id.tv_l2_solution);
        iv_2_solution = (ImageView)view.findViewById(R.id.iv_2_solution);

        iv_l3_solution = (ImageView)view.findViewById(R.id.iv_l3_solution);
        tv_l3_solution = (TextView)view.findViewById(R.id.tv_l3_solution);
        iv_3_solution = (ImageView)view.findViewById(R.id.iv_3_solution);

        btn_accept = (Button)view.findViewById(R.id.btn_accept);
        btn_reject = (Button)view.findViewById(R.id.btn_reject);

        ly_solution_01 = (LinearLayout)view.findViewById(R.id.ly_solution_01);
        ly_solution_02 = (LinearLayout)view.findViewById(R.id.ly_solution_02);
        ly_solution_03 = (LinearLayout)view.findViewById(R.id.ly_solution_03);

        // All rows and their views start hidden, and only those re-enabled below appear;
        // iv_3_solution is never made visible again, so the third step has no picture.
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

        tv_1_solution.setText(getResources().getString(R.string.solution3_extra_sd));

        // tv_layout_params is reused for several views, but each getLayoutParams call replaces it
        // with that view's own object, so no values carry over from one view to the next.
        tv_layout_params = (LinearLayout.LayoutParams) ly_solution_01.getLayoutParams();
        tv_layout_params.height = 96 * dm.heightPixels / 1080;
        tv_layout_params.leftMargin = 30 * dm.widthPixels / 720;
        tv_layout_params.rightMargin = 30 * dm.widthPixels / 720;
        ly_solution_01.setLayoutParams(tv_layout_params);
        ly_solution_01.setVisibility(View.VISIBLE);


        // The leading icon is 40/720 of the screen width, 60 px on a 1080-wide screen; FIT_CENTER
        // scales the drawable into that box keeping its aspect ratio.
        LinearLayout.LayoutParams iv_l1_layout_params = (LinearLayout.LayoutParams)iv_l1_solution.getLayoutParams();
        iv_l1_layout_params.width = 40 * dm.widthPixels / 720;

        iv_l1_solution.setLayoutParams(iv_l1_layout_params);
        iv_l1_solution.setScaleType(ImageView.ScaleType.FIT_CENTER);

        iv_l1_solution.setVisibility(View.VISIBLE);

        tv_l1_solution.setText(getResources().getString(R.string.solution2_rmv_sd));
        iv_l1_layout_params = (LinearLayout.LayoutParams)tv_l1_solution.getLayoutParams();
        // A 10/720-width gap (15 px at 1080 wide) separates the step text from its icon.
        iv_l1_layout_params.leftMargin = 10 * dm.widthPixels / 720;
        tv_l1_solution.setLayoutParams(iv_l1_layout_params);
        tv_l1_solution.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * dm.heightPixels / 1080);
        tv_l1_solution.setVisibility(View.VISIBLE);

        iv_1_solution.setImageResource(R.drawable.solution3_01);
        iv_l1_layout_params = (LinearLayout.LayoutParams)iv_1_solution.getLayoutParams();
        // The step illustration is 220/1080 of the screen height, 391 px on a 1920-high screen.
        iv_l1_layout_params.height = 220 * dm.heightPixels / 1080;

        iv_1_solution.setLayoutParams(iv_l1_layout_params);
        iv_1_solution.setScaleType(ImageView.ScaleType.FIT_CENTER);

        iv_1_solution.setVisibility(View.VISIBLE);


        // Step 2 repeats the step 1 sizing with its own text and picture.
        tv_layout_params = (LinearLayout.LayoutParams) ly_solution_02.getLayoutParams();
        tv_layout_params.height = 96 * dm.heightPixels / 1080;
        tv_layout_params.leftMargin = 30 * dm.widthPixels / 720;
        tv_layout_params.rightMargin = 30 * dm.widthPixels / 720;
        ly_solution_02.setLayoutParams(tv_layout_params);
        ly_solution_02.setVisibility(View.VISIBLE);

        iv_l1_layout_params = (LinearLayout.LayoutParams)iv_l2_solution.getLayoutParams();
        iv_l1_layout_params.width = 40 * dm.widthPixels / 720;

        iv_l2_solution.setLayoutParams(iv_l1_layout_params);
        iv_l2_solution.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv_l2_solution.setVisibility(View.VISIBLE);

        tv_l2_solution.setText(getResources().getString(R.string.solution3_insert_sd));
        iv_l1_layout_params = (LinearLayout.LayoutParams)tv_l2_solution.getLayoutParams();
        iv_l1_layout_params.leftMargin = 10 * dm.widthPixels / 720;
        tv_l2_solution.setLayoutParams(iv_l1_layout_params);
        tv_l2_solution.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * dm.heightPixels / 1080);
        tv_l2_solution.setVisibility(View.VISIBLE);

        iv_2_solution.setImageResource(R.drawable.solution3_02);
        iv_l1_layout_params = (LinearLayout.LayoutParams)iv_2_solution.getLayoutParams();
        iv_l1_layout_params.height = 220 * dm.heightPixels / 1080;

        iv_2_solution.setLayoutParams(iv_l1_layout_params);
        iv_2_solution.setScaleType(ImageView.ScaleType.FIT_CENTER);

        iv_2_solution.setVisibility(View.VISIBLE);


        tv_layout_params = (LinearLayout.LayoutParams) ly_solution_03.getLayoutParams();
        tv_layout_params.height = 96 * dm.heightPixels / 1080;
        tv_layout_params.leftMargin = 30 * dm.widthPixels / 720;
        tv_layout_params.rightMargin = 30 * dm.widthPixels / 720;
        ly_solution_03.setLayoutParams(tv_layout_params);
        ly_solution_03.setVisibility(View.VISIBLE);

        // Step 3 shows only an icon and text; its picture keeps the GONE state set earlier.
        iv_l1_layout_params = (LinearLayout.LayoutParams)iv_l3_solution.getLayoutParams();
        iv_l1_layout_params.width = 40 * dm.widthPixels / 720;

        iv_l3_solution.setVisibility(View.VISIBLE);

        tv_l3_solution.setText(getResources().getString(R.string.solution3_open_again));
        iv_l1_layout_params = (LinearLayout.LayoutParams)tv_l3_solution.getLayoutParams();
        iv_l1_layout_params.leftMargin = 10 * dm.widthPixels / 720;
        tv_l3_solution.setLayoutParams(iv_l1_layout_params);
        tv_l3_solution.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * dm.heightPixels / 1080);
        tv_l3_solution.setVisibility(View.VISIBLE);

        // Both buttons share one bar: each is 330/720 wide with a 20/720 left margin, 495 and 30
        // px on a 1080-wide screen, 1050 px for the pair.
        tv_layout_params = (LinearLayout.LayoutParams)btn_accept.getLayoutParams();
        tv_layout_params.height = 96 * dm.heightPixels / 1080;
        tv_layout_params.width = 330 * dm.widthPixels / 720;
        tv_layout_params.leftMargin = 20 * dm.widthPixels / 720;
        btn_accept.setLayoutParams(tv_layout_params);
        btn_accept.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22 * dm.heightPixels / 1080);
        btn_accept.setText(R.string.bt_i_connect);
        // The activity tells the buttons apart only by Message.what: SOLUTION_SD_INSERT for this
        // one and SOLUTION_CANCLE for the quit button.
        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Message m = new Message();
                m.what = StatusCode.MSG_STATUS_SOLUTION_SD_INSERT;
                // sendMessage only queues m on the handler's looper, so the activity reacts after
                // this click handler returns.
                activityHandler.sendMessage(m);
            }
        });


        tv_layout_params = (LinearLayout.LayoutParams)btn_reject.getLayoutParams();
        tv_layout_params.height = 96 * dm.heightPixels / 1080;
        tv_layout_params.width = 330 * dm.widthPixels / 720;
        tv_layout_params.leftMargin = 20 * dm.widthPixels / 720;
        btn_reject.setLayoutParams(tv_layout_params);
        btn_reject.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22 * dm.heightPixels / 1080);
        btn_reject.setText(R.string.quit);

        btn_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Message m = new Message();
                m.what = StatusCode.MSG_STATUS_SOLUTION_CANCLE;
                activityHandler.sendMessage(m);
            }
        });


        // The check runs after the view is built but before it is returned, so a host lacking the
        // interface fails here, before onStart could use the unset field.
        if (!(getActivity() instanceof Solution3RegisterInterface)) {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        } else {
            solution3RegisterInterface = (Solution3RegisterInterface) getActivity();
        }
        return view;
    }


    /**
     * Both listeners read the field at click time, so a later call redirects taps that come
     * afterwards.
     */
    public void setActivityHandler(Handler handler)
    {
        activityHandler = handler;
    }

    /**
     * Implemented by the hosting activity so it learns which Solution3Fragment instance is
     * current.
     */
    public interface Solution3RegisterInterface {
        void setCurrentFragment(Solution3Fragment currentFragment);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, so the activity's reference
        // is refreshed each time this fragment starts.
        solution3RegisterInterface.setCurrentFragment(this);
    }


}
