/*
 * Builds a fallback help screen in the shared solution_fragment layout: a header and two text
 * steps, the second rendered from HTML and clickable to open a web page in GoUrlActivity, while
 * the third row and both step pictures stay hidden. Every size is a pixel fraction of the screen
 * computed from DisplayMetrics. Both buttons post the same StatusCode cancel message to the
 * Handler supplied through setActivityHandler. The hosting activity must implement
 * Solution4RegisterInterface; onCreateView checks this, and onStart passes this instance to it
 * each time the fragment starts.
 */
package com.dorrelia.hd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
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
import com.dorrelia.hd.activities.GoUrlActivity;
import com.dorrelia.hd.common.StatusCode;

public class Solution4Fragment extends Fragment {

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
     * Null until setActivityHandler is called; both button listeners dereference it when tapped,
     * so it must be set before the user can press either button.
     */
    private Handler activityHandler = null;

    /**
     * Taken from the hosting activity at the end of onCreateView; onStart relies on it, which the
     * lifecycle calls after onCreateView.
     */
    private Solution4RegisterInterface solution4RegisterInterface;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.solution_fragment, container, false);

        // sizes below are scaled from a 720x1080 reference layout
        DisplayMetrics dm = new DisplayMetrics();
        // Sizes below multiply before dividing so truncation happens once: on a 720x1280 screen
        // the scroll area is 700*1280/1080 = 829 px high.
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        scrollView = (ScrollView)view.findViewById(R.id.scrollView_solution);
        LinearLayout.LayoutParams scrollViewLayoutParams = (LinearLayout.LayoutParams)scrollView.getLayoutParams();
        scrollViewLayoutParams.height = 700 * dm.heightPixels / 1080;


        ly_solution_btns = (LinearLayout)view.findViewById(R.id.ly_solution_btns);
        LinearLayout.LayoutParams layoutBtnParams = (LinearLayout.LayoutParams) ly_solution_btns.getLayoutParams();
        // On a 1280-pixel-high screen the bar is 113 px high, with 11 px above and 23 px below.
        layoutBtnParams.height = 96 * dm.heightPixels / 1080;
        layoutBtnParams.bottomMargin = 20 * dm.heightPixels / 1080;
        layoutBtnParams.topMargin = 10 * dm.heightPixels / 1080;
        ly_solution_btns.setLayoutParams(layoutBtnParams);

        tv_1_solution = (TextView)view.findViewById(R.id.tv_1_solution);

        tv_1_solution = (TextView)view.findViewById(R.id.tv_1_solution);
        LinearLayout.LayoutParams tv_layout_params = (LinearLayout.LayoutParams) tv_1_solution.getLayoutParams();
        tv_layout_params.height = 96 * dm.heightPixels / 1080;
        // Side margins scale with width: 30*720/720 = 30 px on a 720-wide screen, 45 px on a
        // 1080-wide one.
        tv_layout_params.leftMargin = 30 * dm.widthPixels / 720;
        tv_layout_params.rightMargin = 30 * dm.widthPixels / 720;
        tv_1_solution.setLayoutParams(tv_layout_params);
        // Pixel units keep the text on the same screen-fraction scale as the boxes, independent of
        // the user's font-scale setting.
        tv_1_solution.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * dm.heightPixels / 1080);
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

        // Every optional view starts hidden; only rows 1 and 2 and their icons and texts are
        // re-enabled below, so iv_1_solution, iv_2_solution and the whole third row stay GONE.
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

        tv_1_solution.setText(getResources().getString(R.string.solution4_if_not_work));

        // tv_layout_params is reassigned to each view's own params object, so no values leak
        // between views.
        tv_layout_params = (LinearLayout.LayoutParams) ly_solution_01.getLayoutParams();
        tv_layout_params.height = 96 * dm.heightPixels / 1080;
        tv_layout_params.leftMargin = 30 * dm.widthPixels / 720;
        tv_layout_params.rightMargin = 30 * dm.widthPixels / 720;
        ly_solution_01.setLayoutParams(tv_layout_params);
        ly_solution_01.setVisibility(View.VISIBLE);


        LinearLayout.LayoutParams iv_l1_layout_params = (LinearLayout.LayoutParams)iv_l1_solution.getLayoutParams();
        // Icon width is 40/720 of the screen width, 40 px on a 720-wide screen; FIT_CENTER fits
        // the drawable into it keeping its aspect ratio.
        iv_l1_layout_params.width = 40 * dm.widthPixels / 720;

        iv_l1_solution.setLayoutParams(iv_l1_layout_params);
        iv_l1_solution.setScaleType(ImageView.ScaleType.FIT_CENTER);

        iv_l1_solution.setVisibility(View.VISIBLE);

        tv_l1_solution.setText(getResources().getString(R.string.solution4_use_our_tool));
        iv_l1_layout_params = (LinearLayout.LayoutParams)tv_l1_solution.getLayoutParams();
        iv_l1_layout_params.leftMargin = 10 * dm.widthPixels / 720;
        tv_l1_solution.setLayoutParams(iv_l1_layout_params);
        tv_l1_solution.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * dm.heightPixels / 1080);
        tv_l1_solution.setVisibility(View.VISIBLE);

        // Step 2 uses the same row sizing as step 1.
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

        // The resource text is parsed as HTML so its markup shows as styled text; the cast
        // requires getText to return a plain String.
        tv_l2_solution.setText(Html.fromHtml((String) getResources().getText(R.string.solution4_view_more)));
        iv_l1_layout_params = (LinearLayout.LayoutParams)tv_l2_solution.getLayoutParams();
        iv_l1_layout_params.leftMargin = 10 * dm.widthPixels / 720;
        tv_l2_solution.setLayoutParams(iv_l1_layout_params);
        tv_l2_solution.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * dm.heightPixels / 1080);
        tv_l2_solution.setVisibility(View.VISIBLE);

        // Tapping the step 2 text starts GoUrlActivity with a fixed page address under the "url"
        // extra and FLAG_ACTIVITY_NEW_TASK set.
        tv_l2_solution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), GoUrlActivity.class);
                intent.putExtra("url", "http://forum.vendor.example/forum/faq-news/faq/437-if-android-app-does-not-recognize-the-camera");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });


        // This button is labelled OK but sends SOLUTION_CANCLE, the same code as the quit button,
        // so the activity handles both taps identically.
        btn_accept.setText(R.string.ok);
        // Each button is 330/720 of the width with a 20/720 left margin: 330 and 20 px on a
        // 720-wide screen, 700 px for the pair.
        tv_layout_params = (LinearLayout.LayoutParams)btn_accept.getLayoutParams();
        tv_layout_params.height = 96 * dm.heightPixels / 1080;
        tv_layout_params.width = 330 * dm.widthPixels / 720;
        tv_layout_params.leftMargin = 20 * dm.widthPixels / 720;
        btn_accept.setLayoutParams(tv_layout_params);
        btn_accept.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22 * dm.heightPixels / 1080);
        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Message m = new Message();
                m.what = StatusCode.MSG_STATUS_SOLUTION_CANCLE;
                // Queued on the handler's looper, so the activity handles it after this click
                // returns.
                activityHandler.sendMessage(m);
            }
        });


        tv_layout_params = (LinearLayout.LayoutParams)btn_reject.getLayoutParams();
        tv_layout_params.height = 96 * dm.heightPixels / 1080;
        tv_layout_params.width = 330 * dm.widthPixels / 720;
        tv_layout_params.leftMargin = 20 * dm.widthPixels / 720;
        btn_reject.setLayoutParams(tv_layout_params);
        btn_reject.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22 * dm.heightPixels / 1080);
        // The quit button is sized like the OK button so the two stay even in the bar.
        btn_reject.setText(R.string.quit);

        btn_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Message m = new Message();
                m.what = StatusCode.MSG_STATUS_SOLUTION_CANCLE;
                activityHandler.sendMessage(m);
            }
        });


        // Checked once the view is built; a host without the interface throws here rather than
        // later in onStart.
        if (!(getActivity() instanceof Solution4RegisterInterface)) {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        } else {
            solution4RegisterInterface = (Solution4RegisterInterface) getActivity();
        }
        return view;
    }


    /**
     * The listeners read the field when clicked, so calling this again changes the target for
     * later taps.
     */
    public void setActivityHandler(Handler handler)
    {
        activityHandler = handler;
    }

    /**
     * Implemented by the hosting activity to learn which Solution4Fragment instance is current.
     */
    public interface Solution4RegisterInterface {
        void setCurrentFragment(Solution4Fragment currentFragment);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Repeats on every start, so the activity's current-fragment reference is renewed whenever
        // this fragment starts again.
        solution4RegisterInterface.setCurrentFragment(this);
    }


}
