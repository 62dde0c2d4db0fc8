/*
 * Runs the camera connection screen: four swipeable tabs under a sliding cursor, then a chain of
 * steps. The chain finds a storage volume for the camera, checks its firmware against a server,
 * and either opens MainActivity or offers a firmware download. Most control passes through
 * msgHandler. Async tasks, dialogs and DialogWait threads post StatusCode messages, and each case
 * sets fields such as choosedSdCard, curfwversion and isVidPidFound that later cases read. A
 * chosen card leads to CHECK_FIRMWARE_VERSION, whose result leads to FIRMWARE_NEED_UPGRADE or
 * DETECT_FINISHED, and the latter ends in SOLUTION_OTG_INSERT. The selected tab is kept in the
 * activity's preferences under curIndex.
 */
package com.dorrelia.hd.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Matrix;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrelia.hd.R;
import com.dorrelia.hd.asynctask.DownLoadTask;
import com.dorrelia.hd.asynctask.DownLoadTask.OnDownloadListener;
import com.dorrelia.hd.asynctask.OnCheckFWVersion;
import com.dorrelia.hd.asynctask.OnCheckFWVersion.OnCheckFWVersionListener;
import com.dorrelia.hd.asynctask.OnDetectingTask;
import com.dorrelia.hd.asynctask.OnDetectingTask.OnDetectingTaskStatusChangeListener;
import com.dorrelia.hd.asynctask.UsageReportingTask;
import com.dorrelia.hd.common.CameraConfigManager;
import com.dorrelia.hd.common.SdcardInfo;
import com.dorrelia.hd.common.StatusCode;
import com.dorrelia.hd.common.UsageReport;
import com.dorrelia.hd.fragment.Solution1Fragment;
import com.dorrelia.hd.fragment.Solution1Fragment.Solution1RegisterInterface;
import com.dorrelia.hd.fragment.Solution2Fragment;
import com.dorrelia.hd.fragment.Solution2Fragment.Solution2RegisterInterface;
import com.dorrelia.hd.fragment.Solution3Fragment;
import com.dorrelia.hd.fragment.Solution3Fragment.Solution3RegisterInterface;
import com.dorrelia.hd.fragment.Solution4Fragment;
import com.dorrelia.hd.fragment.Solution4Fragment.Solution4RegisterInterface;
import com.dorrelia.hd.utils.CheckedDialog;
import com.dorrelia.hd.utils.CheckedDialog.OnCheckedDailogClickListener;
import com.dorrelia.hd.utils.CrashHandler;
import com.dorrelia.hd.utils.DownloadDialog;
import com.dorrelia.hd.utils.DownloadDialog.OnDownloadClickListener;
import com.dorrelia.hd.utils.LoadingDialog;
import com.dorrelia.hd.utils.LogPrinter;
import com.dorrelia.hd.utils.MoreDialog;
import com.dorrelia.hd.utils.MoreDialog.OnDailogClickListener;
import com.dorrelia.hd.utils.SDDialog;
import com.dorrelia.hd.utils.SDDialog.OnSDDailogClickListener;
import com.dorrelia.hd.utils.StorageList;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Hosts the four solution tabs and drives camera detection, SD card selection and the firmware
 * check through StatusCode messages on msgHandler. Each step hands off to the next by posting a
 * message code.
 */
@SuppressLint("HandlerLeak")
public class SolutionActivity extends FragmentActivity implements OnClickListener, Solution1RegisterInterface, Solution2RegisterInterface,
		Solution3RegisterInterface, Solution4RegisterInterface {

	private ImageView iv_cursor = null;
	/**
	 * Left inset of the cursor inside one tab slot; InitImageView computes it as (screenW / 4 -
	 * bmpW) / 2, which is 0 because bmpW is screenW / 4.
	 */
	private int offset = 0;
	/**
	 * Cursor width in pixels, one quarter of the screen width, set by InitImageView before the
	 * page listener reads it.
	 */
	private int bmpW;
	/**
	 * Page the cursor currently sits on; onPageSelected uses it as the animation start and onPause
	 * saves it as curIndex.
	 */
	private int currIndex = 0;
	private LinearLayout ly_solution_tab = null;
	private TextView tv_option1 = null;
	private TextView tv_option2 = null;
	private TextView tv_option3 = null;
	private TextView tv_option4 = null;
	private LinearLayout ly_title_bar = null;
	private TextView tv_title_bar_01 = null;
	private TextView tv_title_bar_02 = null;

	private List<Fragment> listFragments;
	private ViewPager mPager;
	private UsageReport ur = null;
	private Handler downloadHandler = null;

	private SDDialog sdDialog = null;
	private MoreDialog firmDialog = null;
	private DownloadDialog downloadDialog = null;
	private LoadingDialog ldDialog = null;
	private CheckedDialog checkedDialog = null;

	/**
	 * Candidate volumes filled by FOUND_SDCARD and OnSDCardFound in arrival order, with no
	 * duplicate check; SOLUTION_SD_INSERT clears and refills it.
	 */
	private List<SdcardInfo> SDCardList = new ArrayList<SdcardInfo>();
	/**
	 * Volume the flow has settled on; every route into SOLUTION_OTG_INSERT and downloadFirmware
	 * needs it non-null.
	 */
	private SdcardInfo choosedSdCard = null;
	private OnCheckFWVersion checkFWVersionTask = null;
	private DownLoadTask downloadTask = null;
	/**
	 * Remarks and download URL from the last successful firmware check, shown and used by
	 * FIRMWARE_NEED_UPGRADE.
	 */
	private String newversioninfo = null;
	private String newversionpath = null;
	private UsbManager usbManager = null;
	/**
	 * Set by FOUND_DORRELIA or OnPidVidFound; DETECT_FINISHED uses it to accept the last found
	 * card when no dump file named one.
	 */
	private boolean isVidPidFound = false;
	private OnDetectingTask detectingTask = null;
	/**
	 * Firmware version read from the card's dump file; null means none was found, which makes
	 * CHECK_FIRMWARE_VERSION query the latest version and always offer the upgrade.
	 */
	private String curfwversion = null;

	private boolean isBackKeyPressed = false;
	/**
	 * Kept in a field so the timer task in onKeyDown can cancel the hint it showed.
	 */
	private Toast toast = null;

	private Solution1Fragment regslf1;
	private Solution2Fragment regslf2;
	private Solution3Fragment regslf3;
	private Solution4Fragment regslf4;
	
	private HashMap<String,UsbDevice> usbDevices;

	/**
	 * Read from the launching intent and passed unchanged to MainActivity as newApp.
	 */
	private boolean isAppUpdate = false;
	/**
	 * Set when the server has a newer version but the check still continues to DETECT_FINISHED;
	 * forwarded to MainActivity as newFw.
	 */
	private boolean isFwUpdate = false;
	/**
	 * 2: sdcard
	 */
	private int identifyMode = 1;
	/**
	 * Second line of the download-finished dialog, chosen by whichever path picked the card; the
	 * DETECT_FINISHED fallback leaves it as is.
	 */
	private String downlaodedMsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("on create");
		CrashHandler.getInstance().init(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_solutions);

		// A missing extra counts as false.
		isAppUpdate = getIntent().getBooleanExtra("newApp", false);

		DisplayMetrics outMetrics = new DisplayMetrics();
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		ly_title_bar = (LinearLayout) this.findViewById(R.id.ly_solution_title);
		LayoutParams layoutParams = (LinearLayout.LayoutParams) ly_title_bar.getLayoutParams();
		// Sizes scale with the screen against a 1080-pixel-high, 720-pixel-wide layout; a
		// 1920-pixel-high screen gives 1920 * 96 / 1080 = 170 pixels after integer division.
		layoutParams.height = outMetrics.heightPixels * 96 / 1080;
		ly_title_bar.setLayoutParams(layoutParams);

		tv_title_bar_01 = (TextView) this.findViewById(R.id.tv_solution_title_01);
		LayoutParams layoutParams1 = (LinearLayout.LayoutParams) tv_title_bar_01.getLayoutParams();
		// On a 1080-pixel-wide screen the margin is 1080 * 30 / 720 = 45 pixels.
		layoutParams1.leftMargin = outMetrics.widthPixels * 30 / 720;
		tv_title_bar_01.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 27 / 1080);
		
		tv_title_bar_02 = (TextView) this.findViewById(R.id.tv_solution_title_02);
		LayoutParams layoutParams2 = (LinearLayout.LayoutParams) tv_title_bar_02.getLayoutParams();
		layoutParams2.leftMargin = outMetrics.widthPixels * 30 / 720;
		tv_title_bar_02.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 21 / 1080);

		ly_solution_tab = (LinearLayout) this.findViewById(R.id.ly_solution_tab);
		LayoutParams layoutParams3 = (LinearLayout.LayoutParams) ly_solution_tab.getLayoutParams();
		layoutParams3.height = outMetrics.heightPixels * 96 / 1080;
		ly_solution_tab.setLayoutParams(layoutParams3);

		iv_cursor = (ImageView) this.findViewById(R.id.iv_cursor);
		// Stays hidden until InitImageView has sized and placed it.
		iv_cursor.setVisibility(View.GONE);
		tv_option1 = (TextView) this.findViewById(R.id.tv_option1);
		tv_option1.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 20 / 1080);
		tv_option2 = (TextView) this.findViewById(R.id.tv_option2);
		tv_option2.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 20 / 1080);
		tv_option3 = (TextView) this.findViewById(R.id.tv_option3);
		tv_option3.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 20 / 1080);
		tv_option4 = (TextView) this.findViewById(R.id.tv_option4);
		tv_option4.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 20 / 1080);

		tv_option1.setOnClickListener(this);
		tv_option2.setOnClickListener(this);
		tv_option3.setOnClickListener(this);
		tv_option4.setOnClickListener(this);

		// Cursor, pager and usage-report setup are deferred to ACTIVITY_INITIALED, 200 ms later. Until
		// then mPager is null, which onResume checks for.
		msgHandler.sendEmptyMessageDelayed(StatusCode.MSG_STATUS_ACTIVITY_INITIALED, 200);
	}

	@Override
	public void onClick(View v) {
		// Tab n selects page n; the page listener then animates the cursor and updates currIndex.
		switch (v.getId()) {
		case R.id.tv_option1:
			mPager.setCurrentItem(0);
			break;
		case R.id.tv_option2:
			mPager.setCurrentItem(1);
			break;
		case R.id.tv_option3:
			mPager.setCurrentItem(2);
			break;
		case R.id.tv_option4:
			mPager.setCurrentItem(3);
			break;
		}

	}

	/**
	 * Builds the four tab fragments, each holding msgHandler, and restores the saved page. It must
	 * run after InitImageView because MyOnPageChangeListener reads bmpW and offset when
	 * constructed.
	 */
	private void InitViewPager() {
		listFragments = new ArrayList<Fragment>();

		Solution1Fragment solution1Fragment = new Solution1Fragment();
		solution1Fragment.setActivityHandler(msgHandler);
		listFragments.add(solution1Fragment);

		Solution2Fragment solution2Fragment = new Solution2Fragment();
		solution2Fragment.setActivityHandler(msgHandler);
		listFragments.add(solution2Fragment);

		Solution3Fragment solution3Fragment = new Solution3Fragment();
		solution3Fragment.setActivityHandler(msgHandler);
		listFragments.add(solution3Fragment);

		Solution4Fragment solution4Fragment = new Solution4Fragment();
		solution4Fragment.setActivityHandler(msgHandler);
		listFragments.add(solution4Fragment);

		FragAdapter adapter = new FragAdapter(getSupportFragmentManager(), listFragments);

		mPager = (ViewPager) findViewById(R.id.vPager_solution);
		mPager.setAdapter(adapter);
		SharedPreferences sharedPreferences = this.getPreferences(Activity.MODE_PRIVATE);
		System.out.println("get pf: " + sharedPreferences.getInt("curIndex", 0));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// currIndex is set to the saved page before jumping there. Any onPageSelected for that
		// page then finds currIndex equal to position, builds no animation, and leaves the margin
		// InitImageView set.
		currIndex = sharedPreferences.getInt("curIndex", 0);
		mPager.setCurrentItem(sharedPreferences.getInt("curIndex", 0));
	}

	/**
	 * Sizes the cursor to one tab width and places it under the saved tab with a left margin. On a
	 * 720-pixel screen bmpW is 180 and offset 0, so the margins are 180, 360 and 540 for tabs 1, 2
	 * and 3.
	 */
	private void InitImageView() {
		int screenW = 0;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;

		LayoutParams layoutParams1 = (LinearLayout.LayoutParams) iv_cursor.getLayoutParams();
		bmpW = (screenW / 4);
		offset = ((screenW / 4) - bmpW) / 2;

		int one = offset * 2 + bmpW;

		System.out.println("one " + one);
		int two = one * 2;
		System.out.println("two " + two);
		int three = one * 3;
		System.out.println("three " + three);

		SharedPreferences sharedPreferences = this.getPreferences(Activity.MODE_PRIVATE);
		
		switch (sharedPreferences.getInt("curIndex", 0)) {
		case 0:
			break;
		case 1:
			layoutParams1.leftMargin = one;
			break;
		case 2:
			layoutParams1.leftMargin = two;
			break;
		case 3:
			layoutParams1.leftMargin = three;
			break;
		// An out-of-range saved index puts the cursor under tab 1 here.
		default:
			layoutParams1.leftMargin = one;
			break;
		}

		layoutParams1.width = bmpW;
		iv_cursor.setLayoutParams(layoutParams1);

		Matrix mMatrix = new Matrix();
		// With offset always 0 here the translation is zero, but the matrix keeps any inset
		// applied if bmpW changes.
		mMatrix.postTranslate(offset, 0);
		iv_cursor.setImageMatrix(mMatrix);
		iv_cursor.setVisibility(View.VISIBLE);

	}

	/**
	 * Serves the prebuilt fragments by position; getCount is the list size, four here.
	 */
	public class FragAdapter extends FragmentPagerAdapter {
		private List<Fragment> mFragments;

		public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.mFragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			System.out.println("getitem:" + position);
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

	}

	/**
	 * Slides the cursor from the old tab's x position to the new one. The positions are fixed when
	 * the listener is created, so bmpW must already be set.
	 */
	private class MyOnPageChangeListener implements OnPageChangeListener {
		int one = offset * 2 + bmpW;
		int two = one * 2;
		int three = one * 3;

		@Override
		public void onPageSelected(int position) {
			System.out.println(position);
			Animation animation = null;
			// Starts are taken from currIndex and ends from position. For example, moving from
			// page 3 to 1 on a 720-pixel screen animates from 540 to 180. Selecting the page
			// already current leaves the animation null.
			switch (position) {
			case 0:

				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				}
				break;
			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, three, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				}
				break;
			}
			// Updated before the animation check so a no-op selection still records the page.
			currIndex = position;
			if (animation != null) {
				animation.setFillAfter(true);
				animation.setDuration(300);
				LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_cursor.getLayoutParams();
				// The margin set by InitImageView is cleared because the animation coordinates are
				// absolute from x = 0; keeping the margin would add it to every position.
				// setFillAfter holds the cursor at the end point.
				layoutParams.leftMargin = 0;
				iv_cursor.setLayoutParams(layoutParams);
				iv_cursor.startAnimation(animation);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * Fills the report sent by UsageReportingTask in ACTIVITY_INITIALED; the uuid is null if the
	 * uuid preferences have no entry.
	 */
	private void InitUsageReport() {
		ur = new UsageReport();

		SharedPreferences UUIDsharedPreferences = this.getSharedPreferences("uuid", Activity.MODE_PRIVATE);
		ur.setUuid(UUIDsharedPreferences.getString("uuid", null));
		ur.setCamaraFound(2);
		ur.setCountry(java.util.Locale.getDefault().getCountry());
		ur.setFirmware("UNKNOWN");
		ur.setIp(this.getLocalIpAddress());
		ur.setLanguage(java.util.Locale.getDefault().getLanguage());
		ur.setOsversion(android.os.Build.VERSION.RELEASE);
		ur.setMobilemodel(android.os.Build.MODEL);
		ur.setReporttime(System.currentTimeMillis());
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order, or null when
	 * there is none or enumeration throws.
	 */
	private String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs on the main thread, so every case may touch dialogs and fields directly; worker threads
	 * reach it only by posting messages.
	 */
	private Handler msgHandler = new Handler() {
		DialogWait dw;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// End of detection. With a chosen card, the reset notice (SHOW_RESET_NOTIFY) is shown after 1000 ms
			// unless the user turned it off; otherwise the handler goes straight to launching
			// MainActivity (SOLUTION_OTG_INSERT). Without a card, if the USB id matched and any card was seen, the
			// last card found is used and the firmware check (CHECK_FIRMWARE_VERSION) runs after 500 ms.
			case StatusCode.MSG_STATUS_DETECT_FINISHED:
				LogPrinter.print("Detecting Finshed");
				// Reached both from OnDetectingFinished with no card and from the firmware check
				// after a card was chosen; only the second case has choosedSdCard set.
				if (choosedSdCard != null) {
					ldDialog.setOKImage();
					ldDialog.setMessage(getResources().getString(R.string.camera_connected));
					SharedPreferences sp = SolutionActivity.this.getSharedPreferences("uuid", Activity.MODE_PRIVATE);
					if (!sp.getBoolean("isNotifyReset", false)) {
						dw = new DialogWait(StatusCode.MSG_STATUS_SHOW_RESET_NOTIFY, msgHandler, 2);
						new Thread(dw).start();
					} else {
						dw = new DialogWait(StatusCode.MSG_STATUS_SOLUTION_OTG_INSERT, msgHandler, 0);
						new Thread(dw).start();
					}
				} else if (isVidPidFound && SDCardList.size() > 0) {
					// Uses the most recently added card.
					choosedSdCard = SDCardList.get(SDCardList.size() - 1);
					if (!detectingTask.isCancelled()) {
						detectingTask.cancel(false);
					}
					dw = new DialogWait(StatusCode.MSG_STATUS_CHECK_FIRMWARE_VERSION, msgHandler, 1);
					new Thread(dw).start();
				} else {
					ldDialog.cancel();
				}
				break;
			case StatusCode.MSG_STATUS_FOUND_SDCARD:
				// Card reported by message rather than by listener; a non-null "mode" marks it as
				// having a valid config.
				SdcardInfo si = new SdcardInfo();
				si.setPath(msg.getData().getString("path"));
				si.setFirmware(msg.getData().getString("mode"));
				if (si.getFirmware() != null) {
					si.setHasValidConfig(true);
				}
				System.out.println("found sd card:" + si.getPath());
				SDCardList.add(si);
				break;
			case StatusCode.MSG_STATUS_SHOW_RESET_NOTIFY:
				// The dialog is not cancelable, so only doOk leaves it and moves on to
				// SOLUTION_OTG_INSERT.
				checkedDialog = new CheckedDialog(SolutionActivity.this, String.valueOf(identifyMode));
				checkedDialog.addDailogClicklistener(new OnCheckedDailogClickListener() {

					@Override
					public void doOk(boolean notshow) {
						SharedPreferences sp = SolutionActivity.this.getSharedPreferences("uuid", Activity.MODE_PRIVATE);
						Editor editor = sp.edit();
						// Saving notshow lets DETECT_FINISHED skip this dialog and go straight to
						// SOLUTION_OTG_INSERT on later runs.
						editor.putBoolean("isNotifyReset", notshow);
						editor.commit();
						dw = new DialogWait(StatusCode.MSG_STATUS_SOLUTION_OTG_INSERT, msgHandler, 1);
						new Thread(dw).start();
					}
				});
				ldDialog.cancel();
				checkedDialog.show();
				checkedDialog.setCancelable(false);
				break;
			case StatusCode.MSG_STATUS_SOLUTION_OTG_INSERT:
				LogPrinter.print("otg insert selected " + identifyMode);
				// Needs choosedSdCard to be set; every path that posts SOLUTION_OTG_INSERT sets it first.
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("sdcard", choosedSdCard.getPath());
				intent.putExtra("newApp", isAppUpdate);
				intent.putExtra("identifyMode", identifyMode);
				intent.putExtra("newFw", isFwUpdate);
				startActivity(intent);
				// Dialogs are dismissed before finish so none stays attached to the finishing
				// activity.
				clearalldialog();
				finish();
				break;
			case StatusCode.MSG_STATUS_CHECK_FIRMWARE_VERSION:
				LogPrinter.print("Checking FW version");
				// Reached after SD card selection, so its dialog is closed first; the loading
				// dialog is reused when it exists.
				if (sdDialog != null && sdDialog.isShowing()) {
					sdDialog.cancel();
				}
				if (ldDialog == null) {
					ldDialog = new LoadingDialog(SolutionActivity.this, getResources().getString(R.string.Loading));
					ldDialog.setCanceledOnTouchOutside(false);
					ldDialog.setCancelable(false);
					ldDialog.show();
				} else {
					if (!ldDialog.isShowing()) {
						ldDialog.show();
					}
				}
				checkFWVersionTask = new OnCheckFWVersion();
				checkFWVersionTask.setLang(getUserLocaleString());
				checkFWVersionTask.addOnCheckFWVersionListener(new OnCheckFWVersionListener() {

					@Override
					public void checkFWVersionFinish(boolean isok, Bundle bd) {
						// On success: with no local version the upgrade dialog always shows. With
						// a local version it shows only when the server version is newer and
						// upgrade equals 2. Otherwise a newer version just sets isFwUpdate and the
						// flow goes on to DETECT_FINISHED, which needs choosedSdCard to proceed.
						if (isok) {
							LogPrinter.print("Checking FW version result:" + bd.getString("path"));
							newversioninfo = bd.getString("remarks");
							newversionpath = bd.getString("path");

							if (curfwversion == null) {
								dw = new DialogWait(StatusCode.MSG_STATUS_FIRMWARE_NEED_UPGRADE, msgHandler, 1);
								new Thread(dw).start();
							} else {
								// Example: local 1.2.3, server 1.2.4 with upgrade 2 shows the
								// dialog; the same versions with upgrade 1 set isFwUpdate and
								// continue.
								if (needUpdateFirmware(curfwversion, bd.getString("version")) && bd.getInt("upgrade") == 2) {
									dw = new DialogWait(StatusCode.MSG_STATUS_FIRMWARE_NEED_UPGRADE, msgHandler, 1);
									new Thread(dw).start();
								}else{
									if (needUpdateFirmware(curfwversion, bd.getString("version"))) {
										isFwUpdate = true;
									}
									Message msg = msgHandler.obtainMessage();
									msg.what = StatusCode.MSG_STATUS_DETECT_FINISHED;
									msg.sendToTarget();
								}
							}
						} else {
							// A failed check blocks the flow only when there is no local version;
							// with one it is ignored.
							if (curfwversion == null) {
								LogPrinter.print("Checking FW version result: ERROR");
								dw = new DialogWait(StatusCode.MSG_STATUS_FIRMWARE_DOWNLOAD_ERROR, msgHandler, 1);
								new Thread(dw).start();
							} else {
								Message msg = msgHandler.obtainMessage();
								msg.what = StatusCode.MSG_STATUS_DETECT_FINISHED;
								msg.sendToTarget();
							}
						}
					}
				});
				// A blank or single-space version is sent as query_latest instead.
				if (curfwversion != null && !curfwversion.equals("") && !curfwversion.equals(" ")) {
					System.out.println("curfwversion" + curfwversion);
					checkFWVersionTask.execute(curfwversion);
				} else {
					checkFWVersionTask.execute("query_latest");
				}
				break;
			case StatusCode.MSG_STATUS_SOLUTION_SD_INSERT:
				LogPrinter.print("sd card insert selected");
				// Lists readable volumes with their capacities, then picks the first one holding
				// DUMPCFGINFO.bin and reads its firmware version.
				String[] dirlist = new StorageList(SolutionActivity.this).getVolumePaths();
				LogPrinter.print("storagelist size:"+dirlist.length);
				SDCardList.clear();
				for (String dir : dirlist) {
					LogPrinter.print("detecting sdcard:"+dir);
					File dirf = new File(dir);
					if (dirf.canRead()) {
						SdcardInfo sdcard = new SdcardInfo();
						sdcard.setPath(dir);
						StatFs stat = new StatFs(dir);
						long blockSize = stat.getBlockSize();
						long totalBlocks = stat.getBlockCount();
						// Block size and count are multiplied as longs, so large cards do not
						// overflow; 4096 * 7,812,500 gives 32,000,000,000 bytes before formatting.
						sdcard.setCapacity(Formatter.formatFileSize(SolutionActivity.this, blockSize * totalBlocks));
						SDCardList.add(sdcard);
					}
				}
				for (SdcardInfo sdcard : SDCardList) {
					String filename = sdcard.getPath() + "/DUMPCFGINFO.bin";
					File fw = new File(filename);
					if (fw.exists()) {
						curfwversion = CameraConfigManager.getFirmwareVersion(filename);
						choosedSdCard = sdcard;
						LogPrinter.print(curfwversion);
						break;
					}
				}
				// No card had the dump file, so the user picks one. That path goes to CHECK_FIRMWARE_VERSION without
				// setting identifyMode.
				if(choosedSdCard == null){
					LogPrinter.print("SDCardList:"+SDCardList.size());
					sdDialog = new SDDialog(SolutionActivity.this, SDCardList, getResources().getString(R.string.title_select_sd), getResources()
							.getString(R.string.msg_select_sd));
					sdDialog.addDailogClicklistener(new OnSDDailogClickListener() {

						@Override
						public void doSelect(int pos) {
							// pos indexes SDCardList as passed to the dialog, so the list must not
							// change while the dialog is open.
							choosedSdCard = SDCardList.get(pos);
							LogPrinter.print("choosed sdCard:" + choosedSdCard.getPath());
							downlaodedMsg = getResources().getString(R.string.hint_fw_downloaded_sd);
							Message msg = msgHandler.obtainMessage(StatusCode.MSG_STATUS_CHECK_FIRMWARE_VERSION);
							msg.sendToTarget();
						}

						@Override
						public void doCancel() {
							sdDialog.cancel();
						}

					});
					sdDialog.show();
				}else{
					identifyMode = 2;
					downlaodedMsg = getResources().getString(R.string.hint_fw_downloaded_sd);
					msgHandler.obtainMessage(StatusCode.MSG_STATUS_CHECK_FIRMWARE_VERSION).sendToTarget();
				}
				break;
			case StatusCode.MSG_STATUS_FIRMWARE_NEED_UPGRADE:
				// Clears the loading dialog so the upgrade prompt is the only dialog shown.
				if (ldDialog != null && ldDialog.isShowing()) {
					ldDialog.cancel();
				}
				doUpdateFirmware(newversioninfo, newversionpath);
				break;
			case StatusCode.MSG_STATUS_DOWNLOAD_FINISH:
				if (sdDialog != null && sdDialog.isShowing()) {
					sdDialog.cancel();
				}
				Bundle data = msg.getData();
				try {
					// Only "code" is read; downloadFinsh also packs path and type.
					boolean isok = data.getBoolean("code");
					if (isok) {
						finishFirmwareDownload();
					} else {
						showFirmwareDownloadFail();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Resets the saved tab to 0 and exits the process.
			case StatusCode.MSG_STATUS_SOLUTION_CANCLE:
				LogPrinter.print("buttom cancel");
				LogPrinter.closePrint();
				SharedPreferences sharedPreferences = SolutionActivity.this.getPreferences(Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("curIndex", 0);
				editor.commit();
				finish();
				System.exit(0);
				break;
			case StatusCode.MSG_STATUS_FIRMWARE_DOWNLOAD_ERROR:
				if (sdDialog != null && sdDialog.isShowing()) {
					sdDialog.cancel();
				}
				if (ldDialog != null && ldDialog.isShowing()) {
					ldDialog.cancel();
				}
				showFirmwareDownloadFail();
				break;
			// Same effect as OnPidVidFound, for detections reported by message.
			case StatusCode.MSG_STATUS_FOUND_DORRELIA:
				isVidPidFound = true;
				break;
			case StatusCode.MSG_STATUS_START_DETECTING:
				usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
				// A reused dialog keeps its previous message instead of the connecting text.
				if (ldDialog == null) {
					ldDialog = new LoadingDialog(SolutionActivity.this, getResources().getString(R.string.connecting_camera));
				}
				ldDialog.setCanceledOnTouchOutside(false);
				ldDialog.setCancelable(false);
				ldDialog.show();
				StorageList storagelist = new StorageList(SolutionActivity.this);
				// The task gets the USB device list as it is at this moment; devices attached
				// later are not in it.
				detectingTask = new OnDetectingTask(msgHandler, storagelist, usbManager.getDeviceList());
				detectingTask.addOnDetectingTaskStatusChangeListener(new OnDetectingTaskStatusChangeListener() {

					@Override
					public void OnSDCardFound(String path) {
						SdcardInfo sdcard = new SdcardInfo();
						sdcard.setPath(path);
						SDCardList.add(sdcard);
					}

					@Override
					public void OnPidVidFound() {
						isVidPidFound = true;
					}

					@Override
					public void OnDumpinfoFound(String dir, String version) {
						LogPrinter.print("OnDumpinfoFound : " + dir + " " + version);
						// A dump file decides the card at once: detection stops and the firmware
						// check starts 500 ms later, without waiting for OnDetectingFinished.
						choosedSdCard = new SdcardInfo();
						choosedSdCard.setPath(dir);
						curfwversion = version;
						if (!detectingTask.isCancelled()) {
							detectingTask.cancel(false);
						}
						downlaodedMsg = getResources().getString(R.string.hint_fw_downloaded_dorrelia);
						dw = new DialogWait(StatusCode.MSG_STATUS_CHECK_FIRMWARE_VERSION, msgHandler, 1);
						new Thread(dw).start();
						
					}

					@Override
					public void OnDetectingFinished() {
						// Skipped when OnDumpinfoFound has already chosen a card and started the
						// check, so DETECT_FINISHED does not run a second time.
						if (choosedSdCard == null) {
							dw = new DialogWait(StatusCode.MSG_STATUS_DETECT_FINISHED, msgHandler, 1);
							new Thread(dw).start();
						}
					}

				});
				detectingTask.execute(1);
				break;
			case StatusCode.MSG_STATUS_ACTIVITY_INITIALED:
				InitImageView();
				InitViewPager();
				InitUsageReport();
				UsageReportingTask urt = new UsageReportingTask(ur);
				urt.execute(1);
				break;
			// Any message code without a case closes the log and kills the process, so a new
			// StatusCode must get its own case here.
			default:
				LogPrinter.closePrint();
				System.exit(0);
				break;
			}
		}

		/**
		 * Posts the message tag to the handler after delay * 500 ms.
		 */
		class DialogWait implements Runnable {
			private int tag = 0;
			private Handler handler = null;
			/**
			 * Overwritten by the constructor; a delay of 0 posts at once, 2 waits 1000 ms.
			 */
			private int delay = 500;

			public DialogWait(int tag, Handler handler, int delay) {
				this.tag = tag;
				this.handler = handler;
				this.delay = delay * 500;
			}

			@Override
			public void run() {
				try {
					Thread.sleep(delay);
					Message msg = new Message();
					msg.what = tag;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		// Maps the stored locale setting to a language tag for the firmware check; a missing
		// setting is 1 and any unknown value also gives en-us.
		private String getUserLocaleString() {
			SharedPreferences sp = SolutionActivity.this.getSharedPreferences("uuid", Activity.MODE_PRIVATE);
			int locale = sp.getInt("locale", 1);
			String s;
			switch (locale) {
			case 4:
				s = "zh-cn";
				break;
			case 3:
				s = "zh-hk";
				break;
			case 0:
				s = "de-de";
				break;
			case 1:
				s = "en-us";
				break;
			case 2:
				s = "fr-ch";
				break;
			default:
				s = "en-us";
				break;
			}
			return s;
		}

	};

	/**
	 * Cancel only closes the dialog and posts nothing, so the flow stops there; Update starts
	 * downloadFirmware with the given URL.
	 */
	private void doUpdateFirmware(String message, String downLoadPath) {
		LogPrinter.print("do updateFirmware.");
		firmDialog = new MoreDialog(SolutionActivity.this, getResources().getString(R.string.new_fw_version_availabe), getResources().getString(
				R.string.update_fw_to_use_app), message, getResources().getString(R.string.cancel), getResources().getString(R.string.update), true);
		firmDialog.setCanceledOnTouchOutside(false);
		firmDialog.show();
		firmDialog.addDailogClicklistener(new OnDailogClickListener() {

			@Override
			public void doConfirm() {
				firmDialog.cancel();
				downloadFirmware(downLoadPath);
			}

			@Override
			public void doCancel() {
				firmDialog.cancel();
			}
		});
	}

	/**
	 * Writes the image to RUNCAMHD.BIN at the root of the chosen card, so choosedSdCard must be
	 * non-null. Progress goes to the dialog's own handler as DOWNLOAD_PROGRESS with "pg" and "rate".
	 * The result goes to msgHandler as DOWNLOAD_FINISH.
	 */
	private void downloadFirmware(String downloadPath) {
		downloadDialog = new DownloadDialog(this, getResources().getString(R.string.downlaoding_new_fw),false);
		final String path = downloadPath;
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.show();
		downloadHandler = downloadDialog.getHandler();
		downloadDialog.addDailogClicklistener(new OnDownloadClickListener() {

			@Override
			public void doConfirm() {
				// Hides the dialog while the download keeps running; doCancel also stops the task.
				downloadDialog.hide();
			}

			@Override
			public void doCancel() {
				downloadDialog.cancel();
				if (downloadTask != null) {
					downloadTask.stopDownload();
				}
			}
		});
		downloadTask = new DownLoadTask(SolutionActivity.this.getContentResolver());
		downloadTask.addDownloadListener(new OnDownloadListener() {

			@Override
			public void downloadProgress(int pg, int rate) {
				// downloadHandler comes from the dialog; progress is dropped if it has none.
				if (downloadHandler != null) {
					Message msg = new Message();
					msg.what = StatusCode.MSG_STATUS_DOWNLOAD_PROGRESS;
					Bundle bd = new Bundle();
					bd.putInt("pg", pg);
					bd.putInt("rate", rate);
					msg.setData(bd);
					downloadHandler.sendMessage(msg);
				}
			}

			@Override
			public void downloadFinsh(boolean ret) {
				// The progress dialog closes whether or not the download succeeded; success
				// decides which dialog DOWNLOAD_FINISH shows next.
				downloadDialog.cancel();
				Message msg = new Message();
				msg.what = StatusCode.MSG_STATUS_DOWNLOAD_FINISH;
				Bundle bd = new Bundle();
				bd.putBoolean("code", ret);
				bd.putString("path", path);
				bd.putInt("type", 1);
				msg.setData(bd);
				msgHandler.sendMessage(msg);
			}
		});
		downloadTask.execute(downloadPath, choosedSdCard.getPath() + "/RUNCAMHD.BIN");
	}

	/**
	 * Tells the user the image was written, using downlaodedMsg; confirming closes the log and
	 * ends the process.
	 */
	private void finishFirmwareDownload() {
		firmDialog = new MoreDialog(this, getResources().getString(R.string.new_fw_downloaded), downlaodedMsg, true, "OK");
		firmDialog.setCanceledOnTouchOutside(false);
		firmDialog.show();
		firmDialog.addDailogClicklistener(new OnDailogClickListener() {
			@Override
			public void doConfirm() {
				firmDialog.cancel();
				LogPrinter.closePrint();
				finish();
				System.exit(0);
			}

			@Override
			public void doCancel() {

			}
		});
	}

	/**
	 * Only dismisses on confirm; the activity stays open and no further message is posted.
	 */
	private void showFirmwareDownloadFail() {
		String msg = getResources().getString(R.string.hint_download_fw_fail);
		firmDialog = new MoreDialog(SolutionActivity.this, getResources().getString(R.string.error), msg, true, getResources().getString(R.string.ok));
		firmDialog.setCanceledOnTouchOutside(false);
		firmDialog.show();

		firmDialog.addDailogClicklistener(new OnDailogClickListener() {
			@Override
			public void doConfirm() {
				firmDialog.cancel();
			}

			@Override
			public void doCancel() {

			}
		});
	}

	/**
	 * Returns true for a null or blank old version. Otherwise it compares dot-separated parts as
	 * integers from the second part on, up to the shorter list; the first differing part decides.
	 * For example, 1.2.3 against 1.2.4 matches at index 1 and finds 4 > 3 at index 2, so it
	 * returns true. A non-numeric part throws, which is caught and returns false unless an earlier
	 * part already set true.
	 */
	private boolean needUpdateFirmware(String oldversion, String newversion) {
		boolean ret = false;
		try {
			if (oldversion == null || oldversion.trim().equals("")) {
				return true;
			}
			String[] oldList = oldversion.split("\\.");
			String[] newList = newversion.split("\\.");

			for (int i = 1; i < newList.length && i < oldList.length; i++) {
				int srv = Integer.parseInt(oldList[i]);
				int dst = Integer.parseInt(newList[i]);
				if (dst > srv) {
					ret = true;
					break;
				}
				if (dst < srv) {
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Each field is null-checked because any of these dialogs may never have been created on the
	 * path taken.
	 */
	private void clearalldialog() {
		if (ldDialog != null) {
			ldDialog.cancel();
		}
		if (checkedDialog != null) {
			checkedDialog.cancel();
		}
		if (firmDialog != null) {
			firmDialog.cancel();
		}
		if (downloadDialog != null) {
			downloadDialog.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// A second Back press within 1000 ms finishes the activity. The TimerTask clears the
			// flag on the timer's own thread. Back is always consumed; other keys go to the system.
			if (isBackKeyPressed) {
				SharedPreferences sharedPreferences = this.getPreferences(Activity.MODE_PRIVATE);
				sharedPreferences.edit().putInt("curIndex", 0);
				finish();
			} else {
				isBackKeyPressed = true;
				toast = Toast.makeText(SolutionActivity.this, getResources().getString(R.string.back_press_hint), Toast.LENGTH_SHORT);
				toast.show();
				Timer timer = new Timer();
				TimerTask timerTask = new TimerTask() {

					@Override
					public void run() {
						isBackKeyPressed = false;
						toast.cancel();
						timer.cancel();
					}
				};
				timer.schedule(timerTask, 1000);
			}
		}
		// || short-circuits, so the superclass sees only non-Back keys.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogPrinter.print("App paused");
		SharedPreferences sharedPreferences = this.getPreferences(Activity.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// Stored for InitImageView, InitViewPager and onResume to restore.
		editor.putInt("curIndex", currIndex);
		editor.commit();
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogPrinter.print("App stop");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogPrinter.print("App resume");
		// Null until ACTIVITY_INITIALED has run InitViewPager.
		if (mPager != null) {
			SharedPreferences sharedPreferences = this.getPreferences(Activity.MODE_PRIVATE);
			mPager.setCurrentItem(sharedPreferences.getInt("curIndex", 0));
		}
	}

	@Override
	public void setCurrentFragment(Solution1Fragment slf) {
		// Stores the fragment and hands it msgHandler, the same handler InitViewPager gave the
		// fragments it built.
		regslf1 = slf;
		regslf1.setActivityHandler(msgHandler);
	}

	@Override
	public void setCurrentFragment(Solution2Fragment slf) {
		regslf2 = slf;
		regslf2.setActivityHandler(msgHandler);
	}

	@Override
	public void setCurrentFragment(Solution4Fragment slf) {
		regslf4 = slf;
		regslf4.setActivityHandler(msgHandler);
	}

	@Override
	public void setCurrentFragment(Solution3Fragment slf) {
		regslf3 = slf;
		regslf3.setActivityHandler(msgHandler);
	}
	

}
