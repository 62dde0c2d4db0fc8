package com.dorrelia.hd.common;

/**
 * Shared UI texts and numeric codes. The TYPE_ and LIST_ITEM_STYLE_ values are compared as plain
 * ints, so each must stay unique within its group.
 */
public class InfoString {
	public static final String SPLASH_CHECK_USBHOST="Checking USB Host..";
	public static final String SPLASH_CHECK_USBHOST_1="Checking USB Host..1";
	public static final String SPLASH_CHECK_USBHOST_2="Checking USB Host..2";
	public static final String SPLASH_CHECK_USBHOST_3="Checking USB Host..3";
	public static final String SPLASH_USB_HOST_NOT_SUPPORT_HINT="Your Android Device May not support USB HOST Mode, Do you want to continue or exit?";
	public static final String SPLASH_CHECK_APP_Version="Checking App Version";	
	public static final String SPLASH_LODING="Loading...";	
	public static final String MORE_RESTORE_DEFAULT_SETTING_HINT="Restore the camera to default settings?";
	public static final String NOTIFICATION_REBOOT_CAMERA="Now you can modify any parameter of the camera and the change(s) will be saved automatically.When you are finished, disconnect and reboot the camera to apply the change(s).";
	
	
	/**
	 * Passed to ConfigurationAdapter.setType; GeneralFragment always uses TYPE_GENERAL.
	 */
	public static final int TYPE_GENERAL = 1;
	public static final int TYPE_MOVIE = 2;
	public static final int TYPE_PHOTO = 3;
	public static final int TYPE_MORE = 4;
	
	public static final int LISTVIEW_TITLE_TEXT_SIZE = 25;
	public static final int LISTVIEW_SUBTITLE_TEXT_SIZE = 22;
	
	//Style define *******************************
	public static final int LIST_ITEM_STYLE_T_I = 1;  // tittle + ICON ON  ----->1
	public static final int LIST_ITEM_STYLE_T_T_I = 2;  // tittle + subtile + ICON ON  -----2
	public static final int LIST_ITEM_STYLE_T_NT_I = 3;  // tittle + NONE sub + ICON ON  ----3
	/**
	 * GeneralFragment treats a sub-list item of this style as a final choice: its title is stored
	 * as the group's value and the view returns to the top list.
	 */
	public static final int LIST_ITEM_STYLE_C_T = 4;  // check + tittle  ----4
	public static final int LIST_ITEM_STYLE_T = 5;  // tittle only  ---5
	public static final int LIST_ITEM_STYLE_DATE = 6;  // tag of select Date page ---6
	public static final int LIST_ITEM_STYLE_TIME = 7;  // tag of select Time page  ---7
	public static final int LIST_ITEM_STYLE_5T = 8;  // tag of select 5 tittle page  ---8
	public static final int LIST_ITEM_STYLE_MORE = 9;  // tag of select more page  ---9
	
	public static final int LIST_ITEM_STYLE_MORE_NEW = 10;  // tag of select more page  --10
}
