/*
 * Checks whether the device declares USB host support by scanning platform permission XML files
 * for the host feature line, and shows each step in a TextView. onPreExecute sets the first
 * message, and doInBackground runs the three checks in a fixed order. After each check,
 * publishProgress sends 1, 2 or 3 to update the text, then sends 0 to show the dialog when support
 * is missing, or 100, which the switch ignores. The checks add about one and a half seconds
 * because each one first sleeps 500 ms.
 */
package com.dorrelia.hd.asynctask;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.dorrelia.hd.common.InfoString;
import com.dorrelia.hd.utils.LogMgr;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class OnLoadingTask extends AsyncTask<Integer, Integer, String> {

	private TextView tv_info = null;
	private AlertDialog.Builder builder = null;
	private String USB_HOST_PERMISSION_CONFIG_FILEPATH = "/etc/permissions/android.hardware.usb.host.xml";
	private String TABLET_USB_HOST_PERMISSION_CONFIG_FILEPATH = "/etc/permissions/tablet_core_hardware.xml";
	private String HANHELD_USB_HOST_PERMISSION_CONFIG_FILEPATH = "/etc/permissions/handheld_core_hardware.xml";
	/**
	 * Matching is a substring test on one line at a time, so the tag must sit on a single line
	 * with exactly this spacing and quoting to count.
	 */
	private String USB_HOST_PERMISSION_STR = "<feature name=\"android.hardware.usb.host\"/>";
	private LogMgr logMgr = null;
	private static final String TAG = "OnLoadingTask";

	public OnLoadingTask(TextView textview, AlertDialog.Builder builder) {
		this.tv_info = textview;
		this.builder = builder;
		// The log manager is shared by the three checks and closed at the end of doInBackground,
		// so it must not be used after that.
		this.logMgr = new LogMgr(OnLoadingTask.class);
	}

	@Override
	protected void onPostExecute(String result) {
		// 在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用，
		// 后台的计算结果将通过该方法传递到UI 线程，并且在界面上展示给用户.
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		// 第一个执行方法
		tv_info.setText(InfoString.SPLASH_CHECK_USBHOST);
	}

	/**
	 * This runs on the UI thread for each publishProgress call, which is what makes touching the
	 * TextView and showing the dialog allowed here.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		// 这里的Integer参数对应AsyncTask中的第二个参数
		// 在doInBackground方法当中，，每次调用publishProgress方法都会触发onProgressUpdate执行
		// onProgressUpdate是在UI线程中执行，所有可以对UI空间进行操作
		switch (values[0]) {
		case 1:
			tv_info.setText(InfoString.SPLASH_CHECK_USBHOST_1);
			break;
		case 2:
			tv_info.setText(InfoString.SPLASH_CHECK_USBHOST_2);
			break;
		case 3:
			tv_info.setText(InfoString.SPLASH_CHECK_USBHOST_3);
			break;
		// Progress 0 means support is missing; the dialog is built from the caller's builder and
		// shown on the UI thread.
		case 0:
			builder.create().show();
			break;
		default:
			break;
		}
	}

	@Override
	protected String doInBackground(Integer... arg0) {
		// 这个方法中可以做一些异步的操作
		boolean condition1 = isUsbHostSupported();
		this.publishProgress(1);
		boolean condtion2 = isHandheldUsbHostSupported();
		this.publishProgress(2);
		boolean condition3 = isTabletUsbHostSupported();
		this.publishProgress(3);
		// Support needs the generic file plus either form-factor file. For example, generic true,
		// handheld false and tablet true passes and sends 100, while generic false sends 0
		// whatever the other two return.
		if (!condition1 || (!condtion2 && !condition3)) {
			this.publishProgress(0);
		} else {
			this.publishProgress(100);
		}
		// This comes after all three checks because each of them writes to logMgr.
		this.logMgr.close();
		return "ok";
	}

	/**
	 * Sleeps 500 ms, then reads the generic USB host file line by line and returns true at the
	 * first line holding the feature string. A missing file, a read error or no match returns
	 * false. An interrupted sleep skips the file, logs the interrupt and also returns false after
	 * the not-found log below.
	 */
	private boolean isUsbHostSupported() {
		boolean ret = false;
		String tmp = null;
		try {
			Thread.sleep(500);
			// Try-with-resources closes the reader on the early true return and on exceptions
			// alike.
			try (BufferedReader br = new BufferedReader(new FileReader(USB_HOST_PERMISSION_CONFIG_FILEPATH), 1024)) {
				while ((tmp = br.readLine()) != null) {
					if (tmp.contains(USB_HOST_PERMISSION_STR)) {
						return true;
					}
				}
			}
		} catch (FileNotFoundException e) {
			Log.i(TAG, USB_HOST_PERMISSION_CONFIG_FILEPATH + "  not found");
			this.logMgr.log(USB_HOST_PERMISSION_CONFIG_FILEPATH
					+ "  not found");
			return ret;
		} catch (IOException e) {
			Log.i(TAG, USB_HOST_PERMISSION_CONFIG_FILEPATH + "  read error");
			this.logMgr.log(USB_HOST_PERMISSION_CONFIG_FILEPATH
					+ "  read error");
			return ret;
		} catch (InterruptedException e) {
			Log.i(TAG, "Thread broken");
			this.logMgr.log("InterruptedException:" + e.toString());
		}

		Log.i(TAG, USB_HOST_PERMISSION_CONFIG_FILEPATH
				+ "  permission string not found");
		this.logMgr.log(USB_HOST_PERMISSION_CONFIG_FILEPATH
				+ "  permission string not found");
		return ret;
	}
	
	/**
	 * Same steps and results as isUsbHostSupported, applied to the handheld core hardware file.
	 */
	private boolean isHandheldUsbHostSupported() {
		boolean ret = false;
		String tmp = null;
		try {
			Thread.sleep(500);
			try (BufferedReader br = new BufferedReader(new FileReader(HANHELD_USB_HOST_PERMISSION_CONFIG_FILEPATH), 1024)) {
				while ((tmp = br.readLine()) != null) {
					if (tmp.contains(USB_HOST_PERMISSION_STR)) {
						return true;
					}
				}
			}
		} catch (FileNotFoundException e) {
			Log.i(TAG, HANHELD_USB_HOST_PERMISSION_CONFIG_FILEPATH + "  not found");
			this.logMgr.log(HANHELD_USB_HOST_PERMISSION_CONFIG_FILEPATH
					+ "  not found");
			return ret;
		} catch (IOException e) {
			Log.i(TAG, HANHELD_USB_HOST_PERMISSION_CONFIG_FILEPATH + "  read error");
			this.logMgr.log(HANHELD_USB_HOST_PERMISSION_CONFIG_FILEPATH
					+ "  read error");
			return ret;
		} catch (InterruptedException e) {
			Log.i(TAG, "Thread broken");
			this.logMgr.log("InterruptedException:" + e.toString());
		}

		Log.i(TAG, HANHELD_USB_HOST_PERMISSION_CONFIG_FILEPATH
				+ "  permission string not found");
		this.logMgr.log(HANHELD_USB_HOST_PERMISSION_CONFIG_FILEPATH
				+ "  permission string not found");
		return ret;
	}

	/**
	 * Same steps and results as isUsbHostSupported, applied to the tablet core hardware file.
	 */
	private boolean isTabletUsbHostSupported() {
		boolean ret = false;
		String tmp = null;
		try {
			Thread.sleep(500);
			try (BufferedReader br = new BufferedReader(new FileReader(TABLET_USB_HOST_PERMISSION_CONFIG_FILEPATH), 1024)) {
				while ((tmp = br.readLine()) != null) {
					if (tmp.contains(USB_HOST_PERMISSION_STR)) {
						return true;
					}
				}
			}
		} catch (FileNotFoundException e) {
			Log.i(TAG, TABLET_USB_HOST_PERMISSION_CONFIG_FILEPATH + "  not found");
			this.logMgr.log(TABLET_USB_HOST_PERMISSION_CONFIG_FILEPATH
					+ "  not found");
			return ret;
		} catch (IOException e) {
			Log.i(TAG, TABLET_USB_HOST_PERMISSION_CONFIG_FILEPATH + "  read error");
			this.logMgr.log(TABLET_USB_HOST_PERMISSION_CONFIG_FILEPATH
					+ "  read error");
			return ret;
		} catch (InterruptedException e) {
			Log.i(TAG, "Thread broken");
			this.logMgr.log("InterruptedException:" + e.toString());
		}

		Log.i(TAG, TABLET_USB_HOST_PERMISSION_CONFIG_FILEPATH
				+ "  permission string not found");
		this.logMgr.log(TABLET_USB_HOST_PERMISSION_CONFIG_FILEPATH
				+ "  permission string not found");
		return ret;
	}
}
