/*
 * One usage record, filled through setters and turned by toJsonString into a two-part JSON object.
 * "public" holds uuid, firmware_ver, source and ip. "dynamic" holds camera count, country,
 * language, OS version, phone model and report time. source starts at 1 unless changed.
 */
package com.dorrelia.hd.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the app reports about one start: the "public" object keyed as in CameraConfigReporting,
 * and the start itself under "dynamic".
 */
public class UsageReport {
	private String uuid;
	private int camaraFound;
	private String country;
	private String firmware;
	private String ip;
	private String language;
	private String osversion;
	private String mobilemodel;
	private long reporttime;
	private int source = 1;

	public String toJsonString() throws JSONException {
		JSONObject publicStr = new JSONObject();
		publicStr.put("uuid", uuid);
		publicStr.put("firmware_ver", firmware);
		publicStr.put("source", source);
		publicStr.put("ip", ip);
		JSONObject dynamic = new JSONObject();
		dynamic.put("camera_found", camaraFound);
		dynamic.put("country", country);
		dynamic.put("language", language);
		dynamic.put("os_version", osversion);
		dynamic.put("mobile_model", mobilemodel);
		dynamic.put("report_time", reporttime);
		JSONObject outer = new JSONObject();
		outer.put("public", publicStr);
		outer.put("dynamic", dynamic);
		return outer.toString();
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setCamaraFound(int camaraFound) {
		this.camaraFound = camaraFound;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getFirmware() {
		return firmware;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setOsversion(String osversion) {
		this.osversion = osversion;
	}

	public void setMobilemodel(String mobilemodel) {
		this.mobilemodel = mobilemodel;
	}

	public void setReporttime(long reporttime) {
		this.reporttime = reporttime;
	}
}
