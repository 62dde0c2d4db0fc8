/*
 * Holds app-wide constants: a boolean flag set to true, a series of status message codes and a
 * toast duration value. The MSG_STATUS codes run from 0 to 20 with no gaps or repeats, so each
 * code names one status on its own. A new code must take an unused number, such as 21, to stay
 * distinct. Being compile-time constants, they are inlined into the code that uses them, so that
 * code needs recompiling after a change.
 */
package com.dorrelia.hd.common;

public class StatusCode {

	public static final boolean ISGOOGLEPLAYVERSION = true;
    
	//status code define **************************
	public static final int MSG_STATUS_DETECT_FINISHED = 0;
	public static final int MSG_STATUS_FOUND_SDCARD = 1;
	public static final int MSG_STATUS_TO_MAIN = 2;
	public static final int MSG_STATUS_TO_SOLUTION = 3;
	public static final int MSG_STATUS_SHOW_RESET_NOTIFY = 4;
	public static final int MSG_STATUS_CHECK_APPVERSION_FINISHED = 5;
	public static final int MSG_STATUS_START_DETECTING = 6;
	public static final int MSG_STATUS_DOWNLOAD_START = 7;
	public static final int MSG_STATUS_DOWNLOAD_PROGRESS = 8;
	public static final int MSG_STATUS_DOWNLOAD_FINISH = 9;
	public static final int MSG_STATUS_SHOW_FW_DIALOG = 10;
	public static final int MSG_STATUS_FOUND_DORRELIA = 11;
	public static final int MSG_STATUS_FOUND_DUMPINFO = 12;
	public static final int MSG_STATUS_CHECK_FIRMWARE_VERSION = 13;
	public static final int MSG_STATUS_FIRMWARE_NEED_UPGRADE = 14;
	public static final int MSG_STATUS_APP_NEED_UPGRADE = 15;
	public static final int MSG_STATUS_SOLUTION_OTG_INSERT = 16;
	public static final int MSG_STATUS_SOLUTION_SD_INSERT = 17;
	public static final int MSG_STATUS_SOLUTION_CANCLE = 18;
	public static final int MSG_STATUS_FIRMWARE_DOWNLOAD_ERROR = 19;
	
	public static final int MSG_STATUS_ACTIVITY_INITIALED = 20;

	
	public static final int TOASTDURATION = 5;
}
