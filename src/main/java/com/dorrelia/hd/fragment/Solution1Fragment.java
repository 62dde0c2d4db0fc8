/*
 * Shows the first connection troubleshooting step. onCreateView hides all three step rows and
 * their icons, labels and images, then shows only the first step's instruction text and image plus
 * a hint row. Every view is sized against a 720x1080 reference. Two buttons report the user's
 * choice by sending MSG_STATUS_START_DETECTING or MSG_STATUS_SOLUTION_CANCLE to the Handler passed
 * in through setActivityHandler. The hosting activity must implement Solution1RegisterInterface,
 * and it receives this fragment on each onStart.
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

public class Solution1Fragment extends Fragment {
    private Solution1RegisterInterface solution1RegisterInterface;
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
     * Must be set through setActivityHandler before either button is tapped, because both click
     * handlers use it with no null check.
     */
    private Handler activityHandler = null;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.solution_fragment, container,
                false);
        // Needed only while the views are sized, so it is kept as a local variable.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);

        scrollView = (ScrollView) view.findViewById(R.id.scrollView_solution);
        LinearLayout.LayoutParams layParams3 = (LinearLayout.LayoutParams) scrollView
                .getLayoutParams();
        // 700/1080 of the screen height; a screen 1920 px high gives 1920*700/1080 = 1244 px.
        layParams3.height = outMetrics.heightPixels * 700 / 1080;

        ly_solution_btns = (LinearLayout) view
                .findViewById(R.id.ly_solution_btns);
        LinearLayout.LayoutParams layParams4 = (LinearLayout.LayoutParams) ly_solution_btns
                .getLayoutParams();
        layParams4.height = outMetrics.heightPixels * 96 / 1080;
        layParams4.bottomMargin = outMetrics.heightPixels * 20 / 1080;
        layParams4.topMargin = outMetrics.heightPixels * 10 / 1080;
        ly_solution_btns.setLayoutParams(layParams4);

        tv_1_solution = (TextView) view.findViewById(R.id.tv_1_solution);
        LinearLayout.LayoutParams layParams = (LinearLayout.LayoutParams) tv_1_solution
                .getLayoutParams();
        layParams.height = outMetrics.heightPixels * 108 / 1080;
        layParams.leftMargin = outMetrics.widthPixels * 30 / 720;
        layParams.rightMargin = outMetrics.widthPixels * 30 / 720;
        tv_1_solution.setLayoutParams(layParams);
        // The text size is 20/1080 of the height in raw pixels, with top gravity and a 30/1080 top
        // padding. At 1080 px high this is 20 px text below a 30 px pad inside a 108 px box.
        tv_1_solution.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 20 / 1080);
        tv_1_solution.setPadding(0, outMetrics.heightPixels * 30 / 1080, 0, 0);
        tv_1_solution.setGravity(Gravity.TOP);

        iv_l1_solution = (ImageView) view.findViewById(R.id.iv_l1_solution);
        tv_l1_solution = (TextView) view.findViewById(R.id.tv_l1_solution);
        iv_1_solution = (ImageView) view.findViewById(R.id.iv_1_solution);

        iv_l2_solution = (ImageView) view.findViewById(R.id.iv_l2_solution);
        tv_l2_solution = (TextView) view.findViewById(R.id.tv_l2_solution);
        iv_2_solution = (ImageView) view.findViewById(R.id.iv_2_solution);

        iv_l3_solution = (ImageView) view.findViewById(R.id.iv_l3_solution);
        tv_l3_solution = (TextView) view.findViewById(R.id.tv_l3_solution);
        iv_3_solution = (ImageView) view.findViewById(R.id.iv_3_solution);

        btn_accept = (Button) view.findViewById(R.id.btn_accept);
        btn_reject = (Button) view.findViewById(R.id.btn_reject);

        ly_solution_01 = (LinearLayout) view
                .findViewById(R.id.ly_solution_01);
        ly_solution_02 = (LinearLayout) view
                .findViewById(R.id.ly_solution_02);
        ly_solution_03 = (LinearLayout) view
                .findViewById(R.id.ly_solution_03);

        // Every step view starts hidden and only the views switched on below appear, so rows 01
        // and 03 stay hidden.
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

        tv_1_solution.setText(getResources().getString(
                R.string.solution1_use_otg_to_connect));
        iv_1_solution.setImageResource(R.drawable.solution1_01);
        iv_1_solution.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The image fills the full screen width and 422/1080 of the height; FIT_CENTER scales it
        // to fit inside that box, keeps its aspect ratio and centers it.
        iv_1_solution.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) iv_1_solution
                .getLayoutParams();
        layoutParams3.height = outMetrics.heightPixels * 422 / 1080;
        layoutParams3.topMargin = 0;
        layoutParams3.width = outMetrics.widthPixels;
        iv_1_solution.setLayoutParams(layoutParams3);

        // Row 02 shows only a hint line in the solution_hint colour; its icon and image stay
        // hidden.
        tv_l2_solution.setText(getResources().getString(
                R.string.solution_go_to_next_solution));
        tv_l2_solution.setTextColor(getResources().getColor(R.color.solution_hint));
        tv_l2_solution.setVisibility(View.VISIBLE);
        ly_solution_02.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) tv_l2_solution
                .getLayoutParams();
        layoutParams5.leftMargin = outMetrics.widthPixels * 30 / 720;
        tv_l2_solution.setLayoutParams(layoutParams5);
        tv_l2_solution.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 20 / 1080);

        // Both buttons share these values: each is 330/720 of the width with a 20/720 left margin,
        // so together they use 700/720. On a 720 px wide screen that gives two 330 px buttons,
        // each with a 20 px gap before it.
        int height = outMetrics.heightPixels * 96 / 1080;
        int margin = outMetrics.widthPixels * 330 / 720;
        int leftmargin = outMetrics.widthPixels * 20 / 720;
        LinearLayout.LayoutParams layParams5 = (LinearLayout.LayoutParams) btn_accept
                .getLayoutParams();
        layParams5.height = height;
        layParams5.width = margin;
        layParams5.leftMargin = leftmargin;
        btn_accept.setLayoutParams(layParams5);
        btn_accept.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 22 / 1080);
        btn_accept.setText(R.string.bt_i_connect);
        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Message is queued on activityHandler for each tap, with only its what code
                // set.
                Message msg = new Message();
                msg.what = StatusCode.MSG_STATUS_START_DETECTING;
                activityHandler.sendMessage(msg);
            }
        });

        LinearLayout.LayoutParams layParams6 = (LinearLayout.LayoutParams) btn_reject
                .getLayoutParams();
        layParams6.height = height;
        layParams6.width = margin;
        layParams6.leftMargin = leftmargin;
        btn_reject.setLayoutParams(layParams6);
        btn_reject.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 22 / 1080);
        btn_reject.setText(R.string.quit);
        btn_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = StatusCode.MSG_STATUS_SOLUTION_CANCLE;
                activityHandler.sendMessage(msg);
            }
        });

        // Throws ClassCastException if the host does not implement Solution1RegisterInterface,
        // which onStart depends on.
        if (!(getActivity() instanceof Solution1RegisterInterface)) {
            throw new ClassCastException(
                    "Hosting activity must implement BackHandlerInterface");
        } else {
            solution1RegisterInterface = (Solution1RegisterInterface) getActivity();
        }
        return view;
    }

    /**
     * Can be called before or after the view exists, because the field is read only when a button
     * is tapped.
     */
    public void setActivityHandler(Handler handler) {
        this.activityHandler = handler;
    }

    /**
     * Registers this fragment with the host on every start, after onCreateView has assigned
     * solution1RegisterInterface.
     */
    @Override
    public void onStart() {
        super.onStart();
        solution1RegisterInterface.setCurrentFragment(this);
    }

    /**
     * Implemented by the hosting activity, which receives the current instance from onStart.
     */
    public interface Solution1RegisterInterface {
        public void setCurrentFragment(Solution1Fragment s);
    }
}
