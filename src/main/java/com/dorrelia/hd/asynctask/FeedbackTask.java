/*
 * Posts a JSON string given to the constructor to the feedback endpoint and tells an optional
 * listener whether the reply parsed as an object with "state" equal to 200. The listener is called
 * from the finally block on the worker thread, so it is told the outcome even when the post or
 * parsing throws.
 */
package com.dorrelia.hd.asynctask;

import android.os.AsyncTask;

import com.dorrelia.hd.utils.HttpJSONPoster;

import org.json.JSONObject;
import org.json.JSONTokener;

public class FeedbackTask extends AsyncTask<Integer, Integer, String> {
	private static final String TEST_URL = "http://app.camera-vendor.example/index/api/index/Feedback";
	private String jsonStr = null;
	private OnFeedbackListener feedbackListener;

	public FeedbackTask(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	public interface OnFeedbackListener {
		void feedbackFinsh(boolean back);
	}

	@Override
	protected String doInBackground(Integer... params) {
		boolean back=false;
		try {
			String respStr = HttpJSONPoster.postJsonToServer(TEST_URL,
					jsonStr);
			if (respStr != null) {
				System.out.println(respStr);
			}
			
			// Any parse failure, a non-object reply or a missing "state" is caught here and leaves
			// back false.
			try {
			JSONTokener jsonParser = new JSONTokener(respStr);
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
			if(jsonObj.getInt("state")==200){
				back=true;
			}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(feedbackListener !=null){
				feedbackListener.feedbackFinsh(back);
			}
		}

		return null;
	}

	public void addFeedbackListener(OnFeedbackListener listener) {
		this.feedbackListener = listener;
	}

}
