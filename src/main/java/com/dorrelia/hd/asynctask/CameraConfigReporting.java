/*
 * Reports the camera's current settings to a remote server on a background thread. The constructor
 * stores the identifying values and fetches the config object from CameraConfigManager.
 * doInBackground copies that object's fields into nested JSON sections named public,
 * systemsetting, moviefhd, moviehd and photo, then posts the whole document in one request. The
 * response is only logged: no listener is called and the task result is always null.
 */
package com.dorrelia.hd.asynctask;

import android.os.AsyncTask;

import com.dorrelia.hd.common.CameraConfigInfo;
import com.dorrelia.hd.common.CameraConfigManager;
import com.dorrelia.hd.utils.HttpJSONPoster;
import com.dorrelia.hd.utils.LogPrinter;

import org.json.JSONObject;

public class CameraConfigReporting extends AsyncTask<Integer, Integer, String>{
	private static final String TEST_URL = "http://app.camera-vendor.example/index/api";
	/**
	 * Appended to TEST_URL in doInBackground to form the address the report is posted to.
	 */
	private static final String SET_URL = "/index/Moduledb";
	private String uuid;
	private String firmware_ver;
	private String ip;
	private CameraConfigInfo cc=null;
	/**
	 * Sent as the "source" field of the public section; nothing in the class changes it from 1.
	 */
	private int os=1;
	
	public CameraConfigReporting(String uuid,String firmware_ver, String ip) {
		super();
		this.uuid = uuid;
		this.firmware_ver = firmware_ver;
		this.ip = ip;
		// Only the reference is taken here, not when the task runs. If it is null, the first field
		// read in doInBackground throws, the catch logs it, and nothing is posted.
		this.cc = CameraConfigManager.getInstance().getCameraConfigInfo();
	}

	/**
	 * The Integer params are ignored; every value sent comes from the constructor arguments and
	 * the config object.
	 */
	@Override
	protected String doInBackground(Integer... params) {
		JSONObject publicStr=new JSONObject();
		JSONObject moviehdStr=new JSONObject();
		JSONObject moviefhdStr=new JSONObject();
		JSONObject photo=new JSONObject();
		JSONObject systemsetting=new JSONObject();
		JSONObject outer=new JSONObject();
		try {
			publicStr.put("uuid", uuid);
			publicStr.put("firmware_ver", firmware_ver);
			publicStr.put("source", os);
			publicStr.put("ip", ip);
			
			systemsetting.put("dateformat", cc.uiDateFormat);
			systemsetting.put("lightfrequency", cc.uiFreq);
			systemsetting.put("tvmode", cc.uiTVMode);
			systemsetting.put("powerautorecord", cc.uiAutoRec);
			systemsetting.put("languages", cc.uiLang);
			systemsetting.put("autopoweroff", cc.uiAutoPwr);
			systemsetting.put("imageflip", cc.uiSensorRotate);
			
			moviefhdStr.put("fhd_moviequality", cc.uiMQualityDef_fhd);
			moviefhdStr.put("fhd_looprecording", cc.uiMCyclic_fhd);
			moviefhdStr.put("fhd_moviecycle", cc.uiMCyclicRec_fhd);
			moviefhdStr.put("fhd_videotype", cc.uiMFileType_fhd);
			moviefhdStr.put("fhd_moviewdr", cc.uiMHDR_fhd);
			moviefhdStr.put("fhd_audio", cc.uiMAudio_fhd);
			moviefhdStr.put("fhd_datestamp", cc.uiMStamp_fhd);
			moviefhdStr.put("fhd_timelapse", cc.uiMTimeLapse_fhd);

			moviehdStr.put("hd_fps", cc.uiMSizeDefault720p);
			moviehdStr.put("hd_moviequality", cc.uiMQualityDef);
			moviehdStr.put("hd_looprecording", cc.uiMCyclic);
			moviehdStr.put("hd_moviecycle", cc.uiMCyclicRec);
			moviehdStr.put("hd_videotype", cc.uiMFileType);
			moviehdStr.put("hd_moviewdr", cc.uiMHDR);
			moviehdStr.put("hd_audio", cc.uiMAudio);
			moviehdStr.put("hd_datestamp", cc.uiMStamp);
			moviehdStr.put("hd_timelapse", cc.uiMTimeLapse);

			photo.put("photosize", cc.uiPSizeDef);
			photo.put("photoquality", cc.uiPQualityDef);
			photo.put("photostamp", cc.uiPStamp);
			photo.put("selftimer", cc.uiSelfTimer);

			// The uiMov* adjustment values are placed in the photo section too, so they reach the
			// server only under "photo".
			photo.put("sharpness", cc.uiMovSharp);
			photo.put("exposure", cc.uiMovExposure);
			photo.put("contrast", cc.uiMovContrast);
			photo.put("saturation", cc.uiMovSaturation);
			photo.put("coloroption", cc.uiMovColorType);
			photo.put("whitebalance", cc.uiMovWB);
			
			outer.put("public", publicStr);
			outer.put("photo", photo);
			outer.put("systemsetting", systemsetting);
			outer.put("moviefhd", moviefhdStr);
			outer.put("moviehd", moviehdStr);
			
			// The document is serialized twice, once for the log and once as the request body;
			// both strings hold the same content.
			LogPrinter.print("sending:"+outer.toString());
			String url = TEST_URL+SET_URL;
			String ret = HttpJSONPoster.postJsonToServer(url, outer.toString());
			LogPrinter.print("response:"+ret);
			
		} catch (Exception e) {
			e.printStackTrace();
			LogPrinter.print("Exception:"+e);
		}


		return null;
	}

	
	

}
