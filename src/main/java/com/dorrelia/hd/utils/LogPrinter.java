/*
 * A static logging helper that sends each message to logcat under one tag and appends it to the
 * shared LogWriter file. A failure with the file is only logged to logcat and never thrown to the
 * caller.
 */
package com.dorrelia.hd.utils;

import android.util.Log;

/**
 * Sends each message to Android's log and into the log file of LogWriter.
 */
public class LogPrinter {
	private static final String TAG = "DorreLiaHD";
	private static LogWriter writer = null;

	public static void print(String msg) {
		// String.valueOf turns a null message into "null" for both outputs.
		Log.i(TAG, String.valueOf(msg));
		write(String.valueOf(msg));
	}

	public static void print(String msg, Throwable e) {
		Log.e(TAG, msg, e);
		write(msg + "\n" + Log.getStackTraceString(e));
	}

	public static void closePrint() {
		try {
			if (writer != null) {
				writer.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "closing log file", e);
		}
	}

	private static void write(String msg) {
		try {
			// The writer is fetched again on every write, so printing after closePrint reopens the
			// file and appends once more.
			writer = LogWriter.open();
			writer.print(msg);
		} catch (Exception e) {
			Log.e(TAG, "writing log file", e);
		}
	}
}
