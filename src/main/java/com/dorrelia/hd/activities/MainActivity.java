/*
 * Hosts the app's main screen: a swipeable pager of four fragments (general, movie, photo, more)
 * and a bottom tab bar whose four entries both switch pages and show which page is current.
 * onCreate reads launch extras, sizes the tab bar from screen height, sets up the camera config
 * and the pager, and starts two reporting tasks built from a UsageReport. Fragments register
 * themselves back through setSelectedFragment, which gives them the shared scroll listener and
 * lets them take Back presses before the activity does. A media broadcast receiver turns a storage
 * eject into a modal dialog that ends the process when confirmed.
 */
package com.dorrelia.hd.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrelia.hd.R;
import com.dorrelia.hd.asynctask.CameraConfigReporting;
import com.dorrelia.hd.asynctask.UsageReportingTask;
import com.dorrelia.hd.common.CameraConfigManager;
import com.dorrelia.hd.common.IndexViewPager;
import com.dorrelia.hd.common.OnScrollListener;
import com.dorrelia.hd.common.UsageReport;
import com.dorrelia.hd.fragment.GeneralFragment;
import com.dorrelia.hd.fragment.MoreFragment;
import com.dorrelia.hd.fragment.MovieFragment;
import com.dorrelia.hd.fragment.PhotoFragment;
import com.dorrelia.hd.general.GeneralDataManager;
import com.dorrelia.hd.utils.CrashHandler;
import com.dorrelia.hd.utils.LogPrinter;
import com.dorrelia.hd.utils.MoreDialog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.conn.util.InetAddressUtils;

public class MainActivity extends FragmentActivity implements android.view.View.OnClickListener, 
																GeneralFragment.GeneralBackHandlerInterface, 
																MovieFragment.MovieBackHandlerInterface,
																PhotoFragment.PhotoBackHandlerInterface,
																MoreFragment.MoreBackHandlerInterface{
	
	private LinearLayout ly_general;
	private LinearLayout ly_movie;
	private LinearLayout ly_photo;
	private LinearLayout ly_more;
	private LinearLayout ly_maintab;
	private TextView ib_general;
	private TextView ib_movie;
	private TextView ib_photo;
	private TextView ib_more;
	private TextView tv_general;
	private TextView tv_movie;
	private TextView tv_photo;
	private TextView tv_more;
	private TextView tv_trip;

	private ImageView cursor;
	/**
	 * Stays 0 because nothing in this class assigns it.
	 */
	private int bmpW;
	private int offset = 0;
	/**
	 * Index (0 to 3) of the last page reported by onPageSelected.
	 */
	private int currIndex = 0;
	private IndexViewPager mPager;
	private GeneralFragment gen;
	private MovieFragment mov;
	private PhotoFragment pho;
	private MoreFragment mor;
	/**
	 * The selected* fields are set only when a fragment calls setSelectedFragment, so each may
	 * still be null when Back is pressed.
	 */
	private GeneralFragment selectedgen;
	private MovieFragment selectedmov;
	private PhotoFragment selectedpho;
	private MoreFragment selectedmor;
	/**
	 * Filled by InitUsageReport and shared by both reporting tasks started in onCreate.
	 */
	private UsageReport ur = null;
	private List<Fragment> listFragments;
	private FragAdapter adapter;
	/**
	 * Path taken from the "sdcard" intent extra, or null if the launcher did not send one. It is
	 * passed to CameraConfigManager and to the More fragment.
	 */
	private String sdcardPath = null;
	/**
	 * Together with isFwUpdate, decides whether the update marker tv_trip is visible and is
	 * forwarded to the More fragment.
	 */
	private boolean isAppUpdate = false;
	private boolean isFwUpdate = false;
	private String versionName = "1.0";
	private int appVersion = 0;
	private BroadcastReceiver mediastatusReceiver = null;
	/**
	 * True for one second after a first unhandled Back press; a second press inside that window
	 * exits.
	 */
	private boolean isBackKeyPressed = false;
	// 1: DorreLia HD camera, 2: SD card
	private int identifyMode = 1;
	private MoreDialog sdEjectDialog = null;
	/**
	 * Kept in a field so the timer task can cancel the hint toast it shows.
	 */
	private Toast toast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init global catch exception handler
		CrashHandler.getInstance().init(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Extras are read before InitLayoutView because that method uses the two update flags to
		// decide whether tv_trip is hidden.
		sdcardPath = getIntent().getStringExtra("sdcard");
		LogPrinter.print("Main Activity start: " + getIntent().getStringExtra("sdcard"));
		isAppUpdate = getIntent().getBooleanExtra("newApp", false);
		identifyMode = getIntent().getIntExtra("identifyMode", 1);
		isFwUpdate = getIntent().getBooleanExtra("newFw", false);
		LogPrinter.print("Main Activity get extra identifyMode: " + identifyMode);
		InitLayoutView();
		initAppVersion();
		// Called before InitUsageReport, which reads the firmware version through the no-argument
		// CameraConfigManager.getInstance().
		InitCameraConfig(sdcardPath);
		// initAppVersion runs before this so versionName and appVersion are ready for
		// setSelectedFragment, which the More fragment triggers once the pager creates it.
		InitViewPager();
		InitUsageReport();
		// InitUsageReport must already have run; both tasks take their data from ur.
		UsageReportingTask urt = new UsageReportingTask(ur);
		urt.execute(1);
		CameraConfigReporting ccr = new CameraConfigReporting(ur.getUuid(), ur.getFirmware(), ur.getIp());
		ccr.execute(1);

		mediastatusReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				LogPrinter.print("receive broadcat:" + action + " path:" + intent.getData().getPath() + " identifymode:" + identifyMode);
				// Of the six registered actions, only eject shows a dialog; the others are only
				// logged.
				if (action.equals(Intent.ACTION_MEDIA_EJECT))// remove sd
				{
					// The dialog text depends on how the storage was identified: identifyMode 1
					// gets the connection-lost text, 2 gets the SD card variant.
					if (identifyMode == 1) {
						sdEjectDialog = new MoreDialog(MainActivity.this,
								getResources().getString(R.string.connection_lost), getResources()
										.getString(R.string.msg_hd_disconnect), true, getResources().getString(R.string.i_know));
					} else if (identifyMode == 2) {
						sdEjectDialog = new MoreDialog(MainActivity.this, getResources()
								.getString(R.string.sd_connection_lost), getResources().getString(R.string.msg_sd_disconnect), true, getResources()
								.getString(R.string.i_know));
					}

					sdEjectDialog.addDailogClicklistener(new MoreDialog.OnDailogClickListener() {

						@Override
						public void doCancel() {
							return;
						}

						@Override
						public void doConfirm() {
							// Confirming finishes the activity, closes the dialog, then
							// System.exit(0) ends the whole process instead of only this screen.
							finish();
							sdEjectDialog.cancel();
							System.exit(0);
						}
					});
					sdEjectDialog.show();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_SHARED);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);// 插入开始挂接
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);// 拔出完成卸载
		filter.addAction(Intent.ACTION_MEDIA_CHECKING);// 检测sdcard
		filter.addAction(Intent.ACTION_MEDIA_EJECT);// 拔出sdcard
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);// 移除sdcard
		// Media broadcasts carry a file: URI. An IntentFilter with no data scheme matches only
		// intents that carry no data, so without this line none of these actions would arrive.
		filter.addDataScheme("file");
		registerReceiver(mediastatusReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call at the end of onCreate.
		if (mediastatusReceiver != null) {
			unregisterReceiver(mediastatusReceiver);
			System.out.println("unregi receiver");
		}
	}

	private void InitCameraConfig(String sdcard) {
		CameraConfigManager.getInstance(sdcard, getContentResolver(), this);
	}

	/**
	 * On NameNotFoundException the defaults stay in place: versionName "1.0" and appVersion 0.
	 */
	private void initAppVersion() {
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
			appVersion = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Every size is scaled from the screen height against a 1080-pixel reference, using integer
	 * division that truncates. For example, on a 720-pixel-tall screen the bar is 720*96/1080 = 64
	 * px, icons are 33 px (33.3 truncated), labels are 12 px and the label top margin is 5 px.
	 */
	private void InitLayoutView() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		ly_maintab = (LinearLayout) findViewById(R.id.ly_maintab);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ly_maintab.getLayoutParams();
		layoutParams.height = outMetrics.heightPixels * 96 / 1080;
		ly_maintab.setLayoutParams(layoutParams);

		// the four tab layouts share one LayoutParams instance
		ly_general = (LinearLayout) findViewById(R.id.ly_general);
		LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) ly_general.getLayoutParams();
		layoutParams1.topMargin = outMetrics.heightPixels * 10 / 1080;
		layoutParams1.height = outMetrics.heightPixels * 96 / 1080;
		ly_general.setLayoutParams(layoutParams1);

		ly_movie = (LinearLayout) findViewById(R.id.ly_movie);
		ly_movie.setLayoutParams(layoutParams1);

		ly_photo = (LinearLayout) findViewById(R.id.ly_photo);
		ly_photo.setLayoutParams(layoutParams1);

		ly_more = (LinearLayout) findViewById(R.id.ly_more);
		ly_more.setLayoutParams(layoutParams1);

		ib_general = (TextView) findViewById(R.id.ib_general);
		LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) ib_general.getLayoutParams();
		// Icons are made square by using the height ratio for both width and height.
		layoutParams2.width = outMetrics.heightPixels * 50 / 1080;
		layoutParams2.height = outMetrics.heightPixels * 50 / 1080;
		ib_general.setLayoutParams(layoutParams2);

		ib_movie = (TextView) findViewById(R.id.ib_movie);
		LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) ib_movie.getLayoutParams();
		layoutParams3.width = outMetrics.heightPixels * 50 / 1080;
		layoutParams3.height = outMetrics.heightPixels * 50 / 1080;
		ib_movie.setLayoutParams(layoutParams3);

		ib_photo = (TextView) findViewById(R.id.ib_photo);
		LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) ib_photo.getLayoutParams();
		layoutParams4.width = outMetrics.heightPixels * 50 / 1080;
		layoutParams4.height = outMetrics.heightPixels * 50 / 1080;
		ib_photo.setLayoutParams(layoutParams4);

		ib_more = (TextView) findViewById(R.id.ib_more);
		LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) ib_more.getLayoutParams();
		layoutParams5.width = outMetrics.heightPixels * 50 / 1080;
		layoutParams5.height = outMetrics.heightPixels * 50 / 1080;
		ib_more.setLayoutParams(layoutParams5);

		ly_general.setOnClickListener(this);
		ly_movie.setOnClickListener(this);
		ly_photo.setOnClickListener(this);
		ly_more.setOnClickListener(this);
		tv_general = (TextView) findViewById(R.id.tv_general);
		LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) tv_general.getLayoutParams();
		layoutParams6.topMargin = outMetrics.heightPixels * 8 / 1080;
		layoutParams6.bottomMargin = outMetrics.heightPixels * 10 / 1080;
		tv_general.setLayoutParams(layoutParams6);
		// COMPLEX_UNIT_PX sets the size in raw pixels, so the label follows screen height and
		// ignores the system font scale.
		tv_general.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 18 / 1080);
		
		tv_movie = (TextView) findViewById(R.id.tv_movie);
		LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) tv_movie.getLayoutParams();
		layoutParams7.topMargin = outMetrics.heightPixels * 8 / 1080;
		layoutParams7.bottomMargin = outMetrics.heightPixels * 10 / 1080;
		tv_movie.setLayoutParams(layoutParams7);
		tv_movie.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 18 / 1080);
		
		tv_photo = (TextView) findViewById(R.id.tv_photo);
		LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams) tv_photo.getLayoutParams();
		layoutParams8.topMargin = outMetrics.heightPixels * 8 / 1080;
		layoutParams8.bottomMargin = outMetrics.heightPixels * 10 / 1080;
		tv_photo.setLayoutParams(layoutParams8);
		tv_photo.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 18 / 1080);
		
		tv_more = (TextView) findViewById(R.id.tv_more);
		LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) tv_more.getLayoutParams();
		layoutParams9.topMargin = outMetrics.heightPixels * 8 / 1080;
		layoutParams9.bottomMargin = outMetrics.heightPixels * 10 / 1080;
		tv_more.setLayoutParams(layoutParams9);
		tv_more.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 18 / 1080);
		
		tv_trip = (TextView) findViewById(R.id.more_trip_tv);
		RelativeLayout.LayoutParams rlayoutParams = (RelativeLayout.LayoutParams)tv_trip.getLayoutParams();		
		// Small square update marker, 12/1080 of the screen height, which is 8 px on a 720-pixel
		// screen.
		rlayoutParams.height = outMetrics.heightPixels * 12 / 1080;
		rlayoutParams.width =  outMetrics.heightPixels * 12 / 1080;
		tv_trip.setLayoutParams(rlayoutParams);
		
		// The marker is hidden unless an app or firmware update was flagged at launch;
		// hasNewUpdate can show it later.
		if(!isAppUpdate && !isFwUpdate){
			tv_trip.setVisibility(View.GONE);
		}
	}

	/**
	 * List order fixes the page indices 0 general, 1 movie, 2 photo, 3 more, which onPageSelected
	 * and onClick both rely on. The first three get the shared scroll listener here; the More
	 * fragment gets it only in setSelectedFragment.
	 */
	private void InitViewPager() {
		listFragments = new ArrayList<Fragment>();
		gen = new GeneralFragment();
		gen.setOnScrollListener(scrollListener);
		listFragments.add(gen);
		mov = new MovieFragment();
		mov.setOnScrollListener(scrollListener);
		listFragments.add(mov);
		pho = new PhotoFragment();
		pho.setOnScrollListener(scrollListener);
		listFragments.add(pho);
		mor = new MoreFragment();
		listFragments.add(mor);
		adapter = new FragAdapter(getSupportFragmentManager(), listFragments);

		mPager = (IndexViewPager) findViewById(R.id.vPager);
		mPager.setAdapter(adapter);
		// The page-change listener is attached after this call, so no onPageSelected fires for the
		// first page; its starting tab look must come from the layout.
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPager.getLayoutParams();
		// The bottom margin equals the tab bar height computed in InitLayoutView (96/1080 of the
		// screen height), so pages do not run under the bar.
		layoutParams.bottomMargin = outMetrics.heightPixels * 96 / 1080;
		mPager.setLayoutParams(layoutParams);
	}

	/**
	 * Serves pages from the fragment list built in InitViewPager: position i is list entry i, and
	 * the count is the list size.
	 */
	public class FragAdapter extends FragmentPagerAdapter {

		private List<Fragment> mFragments;

		public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.mFragments = fragments;
		}

		@Override
		public Fragment getItem(int arg0) {
			return mFragments.get(arg0);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager treat every page as changed on
			// notifyDataSetChanged, so notifyLanguageChanged gets the pages rebuilt with text in
			// the new language.
			return POSITION_NONE;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		int one = offset * 2 + bmpW;
		int two = one * 2;
		int three = one * 3;
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			// Exactly one tab gets its pressed icon and tab_press_color text; the other three
			// revert to normal icons and white text.
			switch (arg0) {
			case 0:
				ib_general.setBackgroundResource(R.drawable.general_press);
				ib_movie.setBackgroundResource(R.drawable.movie_normal);
				ib_photo.setBackgroundResource(R.drawable.photo_normal);
				ib_more.setBackgroundResource(R.drawable.more_normal);
				tv_general.setTextColor(getResources().getColor(R.color.tab_press_color));
				tv_movie.setTextColor(getResources().getColor(R.color.white));
				tv_photo.setTextColor(getResources().getColor(R.color.white));
				tv_more.setTextColor(getResources().getColor(R.color.white));
				break;
			case 1:
				ib_general.setBackgroundResource(R.drawable.general_normal);
				ib_movie.setBackgroundResource(R.drawable.movie_press);
				ib_photo.setBackgroundResource(R.drawable.photo_normal);
				ib_more.setBackgroundResource(R.drawable.more_normal);
				tv_general.setTextColor(getResources().getColor(R.color.white));
				tv_movie.setTextColor(getResources().getColor(R.color.tab_press_color));
				tv_photo.setTextColor(getResources().getColor(R.color.white));
				tv_more.setTextColor(getResources().getColor(R.color.white));
				break;
			case 2:
				ib_general.setBackgroundResource(R.drawable.general_normal);
				ib_movie.setBackgroundResource(R.drawable.movie_normal);
				ib_photo.setBackgroundResource(R.drawable.photo_press);
				ib_more.setBackgroundResource(R.drawable.more_normal);
				tv_general.setTextColor(getResources().getColor(R.color.white));
				tv_movie.setTextColor(getResources().getColor(R.color.white));
				tv_photo.setTextColor(getResources().getColor(R.color.tab_press_color));
				tv_more.setTextColor(getResources().getColor(R.color.white));
				break;
			case 3:
				ib_general.setBackgroundResource(R.drawable.general_normal);
				ib_movie.setBackgroundResource(R.drawable.movie_normal);
				ib_photo.setBackgroundResource(R.drawable.photo_normal);
				ib_more.setBackgroundResource(R.drawable.more_press);
				tv_general.setTextColor(getResources().getColor(R.color.white));
				tv_movie.setTextColor(getResources().getColor(R.color.white));
				tv_photo.setTextColor(getResources().getColor(R.color.white));
				tv_more.setTextColor(getResources().getColor(R.color.tab_press_color));
				break;
			}
			currIndex = arg0;
		}
	}

	@Override
	public void onClick(View v) {
		// Styling is also applied here because ViewPager fires onPageSelected only when the page
		// actually changes. Tapping the current tab therefore still refreshes the tab look.
		switch (v.getId()) {
		case R.id.ly_general:
			mPager.setCurrentItem(0);
			ib_general.setBackgroundResource(R.drawable.general_press);
			ib_movie.setBackgroundResource(R.drawable.movie_normal);
			ib_photo.setBackgroundResource(R.drawable.photo_normal);
			ib_more.setBackgroundResource(R.drawable.more_normal);
			tv_general.setTextColor(getResources().getColor(R.color.tab_press_color));
			tv_movie.setTextColor(getResources().getColor(R.color.white));
			tv_photo.setTextColor(getResources().getColor(R.color.white));
			tv_more.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.ly_movie:
			mPager.setCurrentItem(1);
			ib_general.setBackgroundResource(R.drawable.general_normal);
			ib_movie.setBackgroundResource(R.drawable.movie_press);
			ib_photo.setBackgroundResource(R.drawable.photo_normal);
			ib_more.setBackgroundResource(R.drawable.more_normal);
			tv_general.setTextColor(getResources().getColor(R.color.white));
			tv_movie.setTextColor(getResources().getColor(R.color.tab_press_color));
			tv_photo.setTextColor(getResources().getColor(R.color.white));
			tv_more.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.ly_photo:
			mPager.setCurrentItem(2);
			ib_general.setBackgroundResource(R.drawable.general_normal);
			ib_movie.setBackgroundResource(R.drawable.movie_normal);
			ib_photo.setBackgroundResource(R.drawable.photo_press);
			ib_more.setBackgroundResource(R.drawable.more_normal);
			tv_general.setTextColor(getResources().getColor(R.color.white));
			tv_movie.setTextColor(getResources().getColor(R.color.white));
			tv_photo.setTextColor(getResources().getColor(R.color.tab_press_color));
			tv_more.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.ly_more:
			mPager.setCurrentItem(3);
			ib_general.setBackgroundResource(R.drawable.general_normal);
			ib_movie.setBackgroundResource(R.drawable.movie_normal);
			ib_photo.setBackgroundResource(R.drawable.photo_normal);
			ib_more.setBackgroundResource(R.drawable.more_press);
			tv_general.setTextColor(getResources().getColor(R.color.white));
			tv_movie.setTextColor(getResources().getColor(R.color.white));
			tv_photo.setTextColor(getResources().getColor(R.color.white));
			tv_more.setTextColor(getResources().getColor(R.color.tab_press_color));
			break;
		}
	}

	/**
	 * The uuid comes from the "uuid" preferences file and is null if none was saved. The IP is
	 * null if no address is found, and the report time is milliseconds since the epoch.
	 */
	private void InitUsageReport() {
		ur = new UsageReport();
		ur.setUuid(getSharedPreferences("uuid", Context.MODE_PRIVATE).getString("uuid", null));
		ur.setCamaraFound(1);
		ur.setCountry(Locale.getDefault().getCountry());
		ur.setFirmware(CameraConfigManager.getInstance().getFirmwareVersion());
		ur.setIp(getLocalIpAddress());
		ur.setLanguage(Locale.getDefault().getLanguage());
		ur.setOsversion(Build.VERSION.RELEASE);
		ur.setMobilemodel(Build.MODEL);
		ur.setReporttime(System.currentTimeMillis());
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order, for example a
	 * Wi-Fi address before any later interface. It returns null when none exists or when
	 * enumeration throws.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores the auto-repeat events sent while Back is held down.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// Fragments get the first chance to consume Back, in the order general, movie, photo,
			// more. Only the first one that returns true handles it, and the activity then does
			// nothing.
			if (selectedgen != null && selectedgen.OnBackPressed()) {
				;
			} else if (selectedmov != null && selectedmov.OnBackPressed()) {
				;
			} else if (selectedpho != null && selectedpho.OnBackPressed()) {
				;
			} else if (selectedmor != null && selectedmor.OnBackPressed()) {
				;
			} else {
				// Double-press exit: the first press arms the flag and shows a hint, and a second
				// press within 1000 ms finishes, closes the log and ends the process.
				if (isBackKeyPressed) {
					finish();
					LogPrinter.closePrint();
					System.exit(0);
				} else {
					isBackKeyPressed = true;
					toast = Toast.makeText(this, getResources().getString(R.string.back_press_hint), Toast.LENGTH_SHORT);
					toast.show();
					Timer timer = new Timer();
					// Runs on the Timer's own thread after one second, clearing the flag, hiding
					// the hint and stopping the timer so its thread ends.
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
		}
		// Back is always reported as handled, so the system never runs its own back handling;
		// leaving happens only through the exit path above. Other keys go to the system.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * The fragments call this to register with the activity; each also gets the shared scroll
	 * listener again.
	 */
	@Override
	public void setSelectedFragment(GeneralFragment backHandledFragment) {
		this.selectedgen = backHandledFragment;
		selectedgen.setOnScrollListener(scrollListener);
	}

	@Override
	public void setSelectedFragment(PhotoFragment backHandledFragment) {
		this.selectedpho = backHandledFragment;
		selectedpho.setOnScrollListener(scrollListener);
	}

	@Override
	public void setSelectedFragment(MovieFragment backHandledFragment) {
		this.selectedmov = backHandledFragment;
		selectedmov.setOnScrollListener(scrollListener);
	}

	@Override
	public void setSelectedFragment(MoreFragment backHandledFragment) {
		// The More fragment also receives identifyMode and the version and update state collected
		// in onCreate, so these must be set before the pager creates it.
		this.selectedmor = backHandledFragment;
		selectedmor.setIdentifyMode(identifyMode);
		selectedmor.setOnScrollListener(scrollListener);
		selectedmor.setAppInfo(isAppUpdate, versionName, appVersion, sdcardPath, isFwUpdate);
	}

	@Override
	public void notifyLanguageChanged() {
		// Labels are reloaded from resources so they pick up the new locale. The adapter refresh
		// rebuilds the pages, then the config manager gets the application context and the general
		// config file is reloaded.
		tv_general.setText(R.string.general);
		tv_movie.setText(R.string.movie);
		tv_photo.setText(R.string.photo);
		tv_more.setText(R.string.more);
		mPager.getAdapter().notifyDataSetChanged();
		CameraConfigManager.getInstance().setContext(getApplication());
		GeneralDataManager.getInstance().loadConfigFile();
	}
	
	@Override
	public void hasNewUpdate(){
		tv_trip.setVisibility(View.VISIBLE);
		this.isFwUpdate = true;
		selectedmor.setAppInfo(isAppUpdate, versionName, appVersion, sdcardPath, true);
	}

	/**
	 * As an instance field initializer it is assigned before onCreate runs, even though it is
	 * declared last. Fragments report a boolean that is forwarded unchanged to the pager's
	 * setScanScroll.
	 */
	private OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScroll(boolean isScroll) {
			mPager.setScanScroll(isScroll);
		}
	};
}
