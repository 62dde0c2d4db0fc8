/*
 * Asks the version server about firmware on a background thread. It posts
 * {"appversion":{"mold":4,"key":params[0],"lang":lang}} to the same address the app check uses. On
 * "state" 200 it fills a Bundle with version, path, remarks and appkey from "data" and upgrade
 * from top-level curupgrade. The listener is always called from the finally block. When parsing
 * stops at a missing field, the values already put stay in the Bundle and the flag is false.
 */
package com.dorrelia.hd.asynctask;

import android.os.AsyncTask;
import android.os.Bundle;

import com.dorrelia.hd.utils.HttpJSONPoster;
import com.dorrelia.hd.utils.LogPrinter;

import org.json.JSONObject;
import org.json.JSONTokener;

public class OnCheckFWVersion  extends AsyncTask<String, Integer, String>{
	private static final String TEST_URL = "http://app.camera-vendor.example/index/api/index/Appversion";
	private String lang="en-us";
	private OnCheckFWVersionListener checkFWVersionListener =null;	
	public interface OnCheckFWVersionListener{
		public void checkFWVersionFinish(boolean issuccess,Bundle bd);
	}
	
	public void setLang(String lang) {
		this.lang = lang;
	
	}
	
	public void addOnCheckFWVersionListener(OnCheckFWVersionListener listener){
		this.checkFWVersionListener = listener;			
	}
	
	@Override
	protected String doInBackground(String... params) {
		boolean isOK=false;
		Bundle bd  =new Bundle();
		try {
			JSONObject json=new JSONObject();
			JSONObject outer=new JSONObject();
			json.put("mold", 4);
			// The key is a String here, unlike the Integer key in the app check; no params means
			// the index error is caught.
			json.put("key", params[0]);
			json.put("lang", lang);
			outer.put("appversion", json);

			String respStr =HttpJSONPoster.postJsonToServer(TEST_URL, outer.toString());

			if (respStr != null) {
				LogPrinter.print("respstr:" + respStr);
				JSONTokener jsonParser = new JSONTokener(respStr);
				outer = (JSONObject) jsonParser.nextValue();
				if(outer.getInt("state") == 200){
					bd.putString("version", outer.getJSONObject("data").getString("version"));
					bd.putString("path", outer.getJSONObject("data").getString("path"));
					bd.putInt("upgrade", outer.getInt("curupgrade"));
					bd.putString("remarks", outer.getJSONObject("data").getString("remarks"));
					bd.putInt("appkey", outer.getJSONObject("data").getInt("appkey"));
					isOK = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogPrinter.print("Exception:"+e);
		}finally{
			if(checkFWVersionListener !=null){
			// Runs on the worker thread in every path; with a null response isOK stays false and
			// the Bundle is empty.
			checkFWVersionListener.checkFWVersionFinish(isOK,bd);
			}
		}
		return null;
	}

}
