/*
 * Shows the feedback form and sends it. The submit button validates the message and email, builds
 * a JSON body, and hands it to FeedbackTask, whose callback reports success or failure. Every
 * dialog change goes through msgHandler as a numbered message: 0 opens a loading dialog, 1 marks
 * success and schedules 3 two seconds later, 2 shows a failure warning, and 3 closes the dialog
 * and finishes. Only message 0 creates loadingDialog, and it is queued before the task starts, so
 * messages 1 to 3 rely on that order.
 */
package com.dorrelia.hd.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dorrelia.hd.R;
import com.dorrelia.hd.asynctask.FeedbackTask;
import com.dorrelia.hd.utils.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity {

    private ImageView returnImg = null;
    private TextView titleTv = null;
    private TextView infoTv = null;
    private Button okBtn = null;
    private EditText content = null;
    private EditText email = null;

    private LinearLayout ly_title_bar = null;
    /**
     * Null until message 0 is handled. Messages 1, 2 and 3 use this dialog without creating it.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Assigned at the end of onCreate. It is read only from click and timer callbacks, which run
     * after onCreate has returned.
     */
    private Handler msgHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_feedback);

        DisplayMetrics outMetrics = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        ly_title_bar = (LinearLayout) this.findViewById(R.id.ly_title_bar);
        LayoutParams params = (LayoutParams) ly_title_bar.getLayoutParams();
        params.height = outMetrics.heightPixels * 96 / 1080;
        ly_title_bar.setLayoutParams(params);

        returnImg = (ImageView) this.findViewById(R.id.iv_return);
        params = (LayoutParams) returnImg.getLayoutParams();
        params.leftMargin = 8 * outMetrics.widthPixels / 720;
        params.height = 28 * outMetrics.heightPixels / 1080;
        params.width = 13 * outMetrics.widthPixels / 720;
        returnImg.setLayoutParams(params);

        titleTv = (TextView) this.findViewById(R.id.tv_title);
        titleTv.setText(R.string.title_feedback);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27 * outMetrics.heightPixels / 1080);
        params = (LayoutParams) titleTv.getLayoutParams();
        params.leftMargin = 9 * outMetrics.widthPixels / 720;
        titleTv.setLayoutParams(params);
        titleTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        infoTv = (TextView) this.findViewById(R.id.tv_feedback_info);
        params = (LayoutParams) infoTv.getLayoutParams();
        // setMargins takes left, top, right, bottom. Here the top margin also scales by width, so
        // on a 1080-wide display all three margins are 30*1080/720 = 45 px.
        params.setMargins(30 * outMetrics.widthPixels / 720, 30 * outMetrics.widthPixels / 720, 30 * outMetrics.widthPixels / 720, 0);
        infoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * outMetrics.heightPixels / 1080);
        infoTv.setLayoutParams(params);

        okBtn = (Button) this.findViewById(R.id.btn_feedback_submit);
        okBtn.setText(this.getString(R.string.submit));
        okBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27 * outMetrics.heightPixels / 1080);
        params = (LayoutParams) okBtn.getLayoutParams();
        params.setMargins(20 * outMetrics.widthPixels / 720, 96 * outMetrics.heightPixels / 1080, 20 * outMetrics.widthPixels / 720, 0);
        okBtn.setLayoutParams(params);

        content = (EditText) this.findViewById(R.id.et_feedback);
        content.setHintTextColor(Color.rgb(153, 153, 153));
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * outMetrics.heightPixels / 1080);
        params = (LayoutParams) content.getLayoutParams();
        params.setMargins(30 * outMetrics.widthPixels / 720, 30 * outMetrics.widthPixels / 720, 30 * outMetrics.widthPixels / 720, 0);
        // The message box is 240/1080 of the screen height: 426 px on a 1920-pixel-tall display.
        params.height = 240 * outMetrics.heightPixels / 1080;
        content.setLayoutParams(params);

        email = (EditText) this.findViewById(R.id.et_email);
        email.setHintTextColor(Color.rgb(153, 153, 153));
        email.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * outMetrics.heightPixels / 1080);
        params = (LayoutParams) email.getLayoutParams();
        params.setMargins(30 * outMetrics.widthPixels / 720, 30 * outMetrics.widthPixels / 720, 30 * outMetrics.widthPixels / 720, 0);
        params.height = 96 * outMetrics.heightPixels / 1080;
        email.setLayoutParams(params);

        this.setImageViewClick();
        // A Handler built with no Looper binds to the creating thread, here the main thread. That
        // puts every dialog change on the UI thread, even when the message is sent from the Timer
        // thread or the task callback.
        msgHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0://start dialog;
                        loadingDialog = new LoadingDialog(FeedbackActivity.this, getResources().getString(R.string.sending));
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.show();
                        break;
                    case 1://send successful;
                        // Reuses the dialog opened by message 0, swapping its icon and text
                        // instead of creating a new dialog.
                        loadingDialog.setOKImage();
                        loadingDialog.setMessage(getResources().getString(R.string.feedback_send_succ));
                        loadingDialog.setCanceledOnTouchOutside(false);
                        //close the dialog after a delay;
                        final Timer timer1 = new Timer();
                        // The Timer runs this task once on its own thread after 2000 ms. The task
                        // posts message 3 back to msgHandler so the close happens on the main
                        // thread. It then cancels the timer so the timer's thread ends.
                        TimerTask task1 = new TimerTask() {

                            @Override
                            public void run() {
                                Message msg1 = msgHandler.obtainMessage();
                                msg1.what = 3;
                                msg1.sendToTarget();
                                timer1.cancel();
                            }

                        };
                        timer1.schedule(task1, 2000);
                        break;
                    case 2://send fail;
                        loadingDialog.setWarningImage();
                        loadingDialog.setMessage(getResources().getString(R.string.feedback_send_fail));
                        // Unlike success, failure lets a touch outside dismiss the dialog, which
                        // leaves the user on the form to resubmit.
                        loadingDialog.setCanceledOnTouchOutside(true);
                        break;
                    case 3://close dialog and leave;
                        loadingDialog.cancel();
                        finish();
                    default:
                        break;
                }
            }
        };
    }

    private void setImageViewClick() {
        returnImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This message is sent only if validation passes and the JSON builds. Otherwise it
                // is dropped without being sent.
                Message msg = msgHandler.obtainMessage();
                // When check fails, it has already set an error on the offending field, so the
                // click does nothing more.
                if (check()) {
                    String jsonStr = toJsonString();
                    if (jsonStr != null) {
                        FeedbackTask feed = new FeedbackTask(jsonStr);
                        feed.addFeedbackListener(new FeedbackTask.OnFeedbackListener() {

                            @Override
                            public void feedbackFinsh(boolean result) {
                                if (result) {
                                    Message msg1 = msgHandler.obtainMessage();
                                    msg1.what = 1;
                                    msg1.sendToTarget();
                                } else {
                                    Message msg1 = msgHandler.obtainMessage();
                                    msg1.what = 2;
                                    msg1.sendToTarget();
                                }
                            }

                        });
                        // Message 0 is queued before the task starts, so the loading dialog exists
                        // before either result message is handled.
                        msg.what = 0;
                        msg.sendToTarget();
                        feed.execute(1);
                    }
                }
            }
        });
    }

    /**
     * Checks the fields in order and stops at the first problem, setting an error only on that
     * field: empty content, then empty email, then an email that fails the pattern. Returns true
     * only when all three checks pass.
     */
    private boolean check() {
        boolean ret = false;
        if (content.getText() == null || content.getText().toString().equals("")) {
            content.setError(this.getResources().getString(R.string.feedback_input_empty));
        } else if (email.getText() == null || email.getText().toString().equals("")) {
            email.setError(this.getResources().getString(R.string.feedback_input_email_empty));
        } else if (!email.getText().toString().matches("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+")) {
            email.setError(this.getResources().getString(R.string.feedback_input_email_error));
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Builds {"feedback":{"source":5,"linkway":email,"content":text}} and returns its string form.
     * On a JSONException it returns null, and the submit handler then sends nothing.
     */
    private String toJsonString() {
        JSONObject json = new JSONObject();
        JSONObject json1 = new JSONObject();
        String ret = null;
        try {
            json.put("source", 5);
            json.put("linkway", email.getText());
            json.put("content", content.getText());

            json1.put("feedback", json);
            ret = json1.toString();
        } catch (JSONException e) {
        }
        return ret;
    }

    /**
     * Runnable that sleeps, then sends the given handler an empty message whose what equals tag.
     */
    private class DialogWait implements Runnable {
        private int tag = 0;
        private Handler handler = null;
        private int delay = 500;

        public DialogWait(int tag, Handler handler, int delay) {
            this.tag = tag;
            this.handler = handler;
            // The caller's delay is multiplied by 500, so delay 4 sleeps 2000 ms. The field's
            // default of 500 is always replaced here.
            this.delay = delay * 500;
        }

        @Override
        public void run() {
            // If the sleep is interrupted or the send throws, the exception is printed and no
            // message is sent.
            try {
                Thread.sleep(delay);
                Message msg = new Message();
                msg.what = tag;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
