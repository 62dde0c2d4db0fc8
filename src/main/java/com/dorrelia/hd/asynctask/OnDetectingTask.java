/*
 * Runs a background scan that waits three seconds, looks for a USB device with one fixed product
 * and vendor id, then walks each storage volume path and reports what it finds to a single
 * registered listener. A readable volume without DUMPCFGINFO.bin at its root is reported as a
 * plain card, while one with the file is reported with the firmware version that
 * CameraConfigManager reads from it. Every callback, including the final finished one, runs on the
 * AsyncTask worker thread rather than the UI thread.
 */
package com.dorrelia.hd.asynctask;

import android.hardware.usb.UsbDevice;
import android.os.AsyncTask;
import android.os.Handler;

import com.dorrelia.hd.common.CameraConfigManager;
import com.dorrelia.hd.utils.LogPrinter;
import com.dorrelia.hd.utils.StorageList;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class OnDetectingTask extends AsyncTask<Integer, Integer, String> {

	private Handler uiMessageHandler = null;

	private StorageList storage = null;
	private HashMap<String, UsbDevice> usbDevices = null;

	private OnDetectingTaskStatusChangeListener onDetectingTaskStatusChangeListener = null;

	public interface OnDetectingTaskStatusChangeListener {
		public void OnPidVidFound();

		public void OnDumpinfoFound(String sdcardPath, String firmwareVersion);

		public void OnSDCardFound(String sdcardPath);
		public void OnDetectingFinished();
	};

	public OnDetectingTask(Handler msgHandler, StorageList s,
			HashMap<String, UsbDevice> usbList) {
		this.uiMessageHandler = msgHandler;
		this.storage = s;
		this.usbDevices = usbList;
	}

	/**
	 * Only one listener is held, so a later call replaces the earlier one; with none set, the scan
	 * still runs but reports nothing.
	 */
	public void addOnDetectingTaskStatusChangeListener(
			OnDetectingTaskStatusChangeListener listener) {
		this.onDetectingTaskStatusChangeListener = listener;
	}

	@Override
	protected String doInBackground(Integer... arg0) {

		try {
			// If the sleep is interrupted, the exception is only printed and the scan goes on at
			// once.
			Thread.sleep(3000);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (usbDevices == null) {
			LogPrinter.print("usb dev null");
		} else {
			LogPrinter.print("usb dev count:" + usbDevices.size());
		}

		if (usbDevices != null) {
			Iterator<UsbDevice> devs = usbDevices.values().iterator();
			while (devs.hasNext()) {
				UsbDevice d = devs.next();
				// The listener is called once per matching device, so two matching devices give
				// two OnPidVidFound calls.
				if (d.getProductId() == 0x8611 && d.getVendorId() == 0x0603) {
					LogPrinter.print("DORRELIA founded.");
					if (onDetectingTaskStatusChangeListener != null) {
						onDetectingTaskStatusChangeListener.OnPidVidFound();
					}
				}
			}
		}

		String[] dirlist = storage.getVolumePaths();
		// With no volumes, the finished callback still fires, so listeners can rely on it, and no
		// card callbacks are sent.
		if (dirlist.length < 1) {
			if (onDetectingTaskStatusChangeListener != null) {
				onDetectingTaskStatusChangeListener.OnDetectingFinished();
			}
			return null;
		}

		for (String d : dirlist) {
			File dir = new File(d);
			LogPrinter.print(d + ":" + dir.canRead() + " " + dir.canWrite());
			// Unreadable volumes are skipped, with only the log line above to show them.
			if (dir.canRead()) {
				File f;
				String sdcardRootDir = d;
				String filename = sdcardRootDir + "/DUMPCFGINFO.bin";
				LogPrinter.print("detecting :" + filename);
				f = new File(filename);
				if (!f.exists()) {
					if (onDetectingTaskStatusChangeListener != null) {
						onDetectingTaskStatusChangeListener
								.OnSDCardFound(sdcardRootDir);
					}

				}else{		// dump file present: read the firmware version from it
					String firmwareversion = CameraConfigManager.getFirmwareVersion(filename);
					LogPrinter.print("getFirmwareVersion while Detecting: " + firmwareversion );
					if (onDetectingTaskStatusChangeListener != null) {
						onDetectingTaskStatusChangeListener
							.OnDumpinfoFound(sdcardRootDir,firmwareversion);
					}
				}

			}
		}
		
		if (onDetectingTaskStatusChangeListener != null) {
			onDetectingTaskStatusChangeListener.OnDetectingFinished();
		}
		
		return null;
	}
}
