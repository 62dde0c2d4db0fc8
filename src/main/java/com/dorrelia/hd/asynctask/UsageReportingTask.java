/*
 * Posts one usage report as JSON to a fixed server address on a background thread and logs the
 * reply. Any exception from serializing or posting is logged and swallowed, and the task returns
 * null in every case.
 */
package com.dorrelia.hd.asynctask;

import android.os.AsyncTask;

import com.dorrelia.hd.common.UsageReport;
import com.dorrelia.hd.utils.HttpJSONPoster;
import com.dorrelia.hd.utils.LogPrinter;

public class UsageReportingTask extends AsyncTask<Integer, Integer, String> {

	private static final String TEST_URL = "http://app.example/index/api/index/Dynamic";
	private UsageReport usageReport = null;
	
	public UsageReportingTask(UsageReport usageReport) {
		this.usageReport = usageReport;
	}

	@Override
	protected String doInBackground(Integer... arg0) {
		try {
			LogPrinter.print("sending report"+usageReport.toJsonString());
			String ret = HttpJSONPoster.postJsonToServer(TEST_URL,
					usageReport.toJsonString());
			LogPrinter.print(ret);
		} catch (Exception e) {
			e.printStackTrace();
			LogPrinter.print("sending report Exception", e);
		}
		return null;
	}
}
