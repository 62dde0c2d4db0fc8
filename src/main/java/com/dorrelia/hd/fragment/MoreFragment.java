/*
 * Shows a settings list (restore defaults, app and firmware update checks, feedback, about and
 * language) and acts on taps. Every tap goes through MoreFragmentListViewOnclickListener. When
 * curPos is -1 it dispatches the first-level entry through doItemClick; otherwise it treats the
 * tap as a language choice. Version checks and downloads run as background tasks whose listeners
 * post Messages to uiHandle, so the result dialogs and the installer are started from that
 * handler's thread. The hosting activity must implement MoreBackHandlerInterface: it receives this
 * fragment in onStart and hears about new updates and language changes. setAppInfo uses listview
 * and outMetrics, so it must come after onCreateView.
 */
package com.dorrelia.hd.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelia.hd.R;
import com.dorrelia.hd.activities.AboutActivity;
import com.dorrelia.hd.activities.FeedbackActivity;
import com.dorrelia.hd.activities.GoUrlActivity;
import com.dorrelia.hd.adapter.ConfigurationAdapter;
import com.dorrelia.hd.adapter.ListViewItem;
import com.dorrelia.hd.asynctask.DownLoadTask;
import com.dorrelia.hd.asynctask.DownLoadTask.OnDownloadListener;
import com.dorrelia.hd.asynctask.OnCheckAppVersion;
import com.dorrelia.hd.asynctask.OnCheckAppVersion.OnCheckAppVersionListener;
import com.dorrelia.hd.asynctask.OnCheckFWVersion;
import com.dorrelia.hd.asynctask.OnCheckFWVersion.OnCheckFWVersionListener;
import com.dorrelia.hd.common.CameraConfigManager;
import com.dorrelia.hd.common.InfoString;
import com.dorrelia.hd.common.OnScrollListener;
import com.dorrelia.hd.common.StatusCode;
import com.dorrelia.hd.general.GeneralDataManager;
import com.dorrelia.hd.more.MoreDataManager;
import com.dorrelia.hd.utils.DownloadDialog;
import com.dorrelia.hd.utils.DownloadDialog.OnDownloadClickListener;
import com.dorrelia.hd.utils.DownloadFailDialog;
import com.dorrelia.hd.utils.DownloadFailDialog.OnFailDailogClickListener;
import com.dorrelia.hd.utils.LoadingDialog;
import com.dorrelia.hd.utils.LogPrinter;
import com.dorrelia.hd.utils.MoreDialog;
import com.dorrelia.hd.utils.MoreDialog.OnDailogClickListener;
import com.dorrelia.hd.utils.NotifyDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

//this fragment is used for user operation which includes restore default, change language and about.

public class MoreFragment extends Fragment {
	/**
	 * Set in onCreateView from the hosting activity. handleMessage, the language branch and
	 * onStart all dereference it, so they rely on onCreateView having run first.
	 */
	protected MoreBackHandlerInterface backHandlerInterface;
	private ImageView returnImg = null;
	private TextView titleTv = null;
	private ListView listview = null;
	/**
	 * -1 means the first-level list is shown. Any other value is the list position of the language
	 * entry whose sub-list is open, and it makes the next tap count as a language pick.
	 */
	private int curPos = -1;
	/**
	 * Together with isFwUpdate, sets the status flag of the app and firmware entries in
	 * buildi_firstlayer_items.
	 */
	private boolean isAppUpdate = false;
	private boolean isFwUpdate = false;
	/**
	 * Shown as "v" + versionName on the app-update entry.
	 */
	private String versionName = "1.0";
	/**
	 * Installed version code, passed to the app version check. A server appkey greater than this
	 * value means an update is available.
	 */
	private int appVersion = 0;
	/**
	 * Firmware downloads are saved under this directory. The app install check also reads
	 * sdcardPath + "/dorrelia.apk".
	 */
	private String sdcardPath = null;
	/**
	 * Checking dialog, created by message 6 and cancelled by the version check results. It is null
	 * until the first check.
	 */
	private LoadingDialog loading = null;
	private DownloadDialog downloadDialog = null;
	/**
	 * Handler of the current download dialog; it receives DOWNLOAD_PROGRESS messages with the pg
	 * and rate values.
	 */
	private Handler downloadHandler = null;
	/**
	 * Latest download task, stopped by the dialog's cancel button. Each new download replaces it.
	 */
	private DownLoadTask downloadTask = null;
	/**
	 * Set when the user hides the download dialog. While it is true no progress messages are sent,
	 * and downloadFinsh clears it again.
	 */
	private boolean isRunInBg = false;//down load inside background

	/**
	 * 1 selects the hint_fw_downloaded_dorrelia text after a firmware download; any other value the
	 * SD card text.
	 */
	private int identifyMode = 1;

	/**
	 * Not every path stores its adapter here: onCreateView, the return image click and
	 * OnBackPressed build local adapters instead.
	 */
	private ConfigurationAdapter adapter = null;
	private List<ListViewItem> items = null;
	private LinearLayout ly_title_bar = null;
	/**
	 * Screen size read in onCreateView. All view sizes below scale a 720 by 1080 px reference
	 * against its width and height.
	 */
	private DisplayMetrics outMetrics = null;

	/**
	 * Receives onScroll(false) when the language sub-list opens and onScroll(true) when the first
	 * level comes back. It may be null, so every use is checked.
	 */
	private OnScrollListener scrollListener = null;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that creates the fragment. Task listeners post here so that dialogs and views are touched on
	 * that thread.
	 */
	private Handler uiHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message codes: CHECK_APPVERSION_FINISHED is the app version check result, 6 shows the
			// checking dialog, DOWNLOAD_FINISH is a finished download (type 0 app, 1 firmware), 10
			// is the firmware version check result. DOWNLOAD_PROGRESS goes to the download
			// dialog's own handler instead.
			switch (msg.what) {
			//from oncheckappversionlistener
			case StatusCode.MSG_STATUS_CHECK_APPVERSION_FINISHED:
				if (null != loading)
					loading.cancel();
				// The listener adds "code" to the task's bundle. A false code or a missing bundle
				// shows the fail dialog with an empty url.
				if (null != msg.getData() && msg.getData().getBoolean("code"))//success
				{
					// Example: with appVersion 5, an appkey of 6 offers the update, while an
					// appkey of 5 or lower shows the up-to-date notice. A missing appkey reads as
					// 0.
					if (msg.getData().getInt("appkey") > appVersion)//need update
					{
						// hasNewUpdate runs before the dialog opens, so the host learns of the
						// update even if the user then cancels.
						backHandlerInterface.hasNewUpdate();
						doUpdateApp(msg.getData().getString("remarks"), msg.getData().getString("path"));
					} else
						showLatestVersion(getActivity().getString(R.string.app_up_to_date));
					
				}else
				{
					// Passing an empty url means that confirming the fail dialog opens
					// GoUrlActivity with an empty "url" extra.
					showDownloadFailDialog("");
				}
				break;
			
			//show checking version dialog
			case 6:
				// Each message 6 replaces loading with a new dialog, and only the newest one is
				// cancelled by the result message.
				loading = new LoadingDialog(getActivity(), getActivity().getString(R.string.Checking));
				loading.setCanceledOnTouchOutside(false);
				loading.show();
				break;
			//from downlaodtask listener
			case StatusCode.MSG_STATUS_DOWNLOAD_FINISH:
				// Any exception while handling the finish is printed and the message is dropped,
				// so no dialog appears.
				try {
					boolean code = msg.getData().getBoolean("code");
					int type = msg.getData().getInt("type");
					if(type==0)//app download
					{
						// The installer is opened only if the download succeeded and the file at
						// sdcardPath/dorrelia.apk passes isSignedAsInstalledApp.
						String apkPath = sdcardPath + "/dorrelia.apk";
						if(code && isSignedAsInstalledApp(apkPath))
						{
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
							startActivity(intent);
						}else
						{
							showDownloadFailDialog("");
						}	
					}else//firmware download
					{
						if(code)
						{
							// A successful firmware download only shows the downloaded notice,
							// whose text is chosen by identifyMode.
							finishFirmwareDownload();
						}else{
							showDownloadFailDialog("");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			// Firmware version check result, posted with what 10 by the listener set up in
			// doItemClick.
			case 10:
				if (null != loading)
					loading.cancel();
				if (null != msg.getData() && msg.getData().getBoolean("code"))//success
				{
					String v = msg.getData().getString("version");
					// needUpdateFirmware compares v with the camera's stored firmware version.
					if (needUpdateFirmware(v))//need update
					{
						backHandlerInterface.hasNewUpdate();
						doUpdateFirmware(msg.getData().getString("remarks"), msg.getData().getString("path"));
					} else
						showLatestVersion(getActivity().getString(R.string.fw_up_to_date));
				}
				else
				{
					showDownloadFailDialog("");
				}
				break;
			}

		}
	};

	/**
	 * Stores the update state and rebuilds the first-level list, so the update entries show the
	 * new status. curPos is passed to the adapter as it stands.
	 */
	public void setAppInfo(boolean isUpdate, String versionName,int appVersion,String sdcardPath,boolean isFwUpdate)
	{
		this.isAppUpdate = isUpdate;
		this.versionName = versionName;
		this.appVersion=appVersion;
		this.sdcardPath = sdcardPath;
		this.isFwUpdate = isFwUpdate;
		//when after check app and firmware we refresh ui to display
		adapter = new ConfigurationAdapter(getActivity(), outMetrics);
		items = buildi_firstlayer_items();
		adapter.setItems(items);
		adapter.setType(InfoString.TYPE_MORE);
		adapter.setTopPos(curPos);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new MoreFragmentListViewOnclickListener());
	}
	
	/**
	 * Read only by finishFirmwareDownload, when a firmware download ends.
	 */
	public void setIdentifyMode(int mode)
	{
		identifyMode = mode;
	}

	//the downloaded package must be this app, signed with the same certificates as the installed one
	private boolean isSignedAsInstalledApp(String apkPath) {
		// The archive must name this app's own package and carry at least one signature. Any
		// exception, for example from a missing file, gives false.
		try {
			PackageManager pm = getActivity().getPackageManager();
			String ownPackage = getActivity().getPackageName();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !ownPackage.equals(archive.packageName))
				return false;
			PackageInfo installed = pm.getPackageInfo(ownPackage, PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element, so the installed
			// and downloaded certificates must match in count and in order.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.more_fragment, container, false);

		LogPrinter.print("more fragment on create");

		listview = (ListView) v.findViewById(R.id.lv_more);
		outMetrics = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		ly_title_bar = (LinearLayout) v.findViewById(R.id.include1);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ly_title_bar.getLayoutParams();
		// Title bar height is 96/1080 of the screen height; for example, a 2160 px high screen
		// gives 192 px.
		layoutParams.height = outMetrics.heightPixels * 96 / 1080;
		ly_title_bar.setLayoutParams(layoutParams);

		LogPrinter.print("more set adapter");
		// Shows the first level with the current curPos, which is -1 on first creation.
		ConfigurationAdapter adapter = new ConfigurationAdapter(getActivity(), outMetrics);
		
		LogPrinter.print("more set adapter 1");
		List<ListViewItem> items = buildi_firstlayer_items();
		
		LogPrinter.print("more set adapter 2");
		adapter.setItems(items);
		
		LogPrinter.print("more set adapter 3");
		adapter.setType(InfoString.TYPE_MORE);
		
		LogPrinter.print("more set adapter 4");
		adapter.setTopPos(curPos);
		
		LogPrinter.print("more set adapter 5");
		listview.setAdapter(adapter);
		
		LogPrinter.print("more set adapter 6");
		listview.setOnItemClickListener(new MoreFragmentListViewOnclickListener());

		LogPrinter.print("more set return image");
		returnImg = (ImageView) v.findViewById(R.id.iv_return);
		LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) returnImg.getLayoutParams();
		// Return image: a left margin of 8/720 of the width, 13/720 of the width wide and 28/1080
		// of the height high. A 1080 px wide screen gives a 12 px margin and a 19 px width,
		// because integer division drops the .5.
		layoutParams1.leftMargin = outMetrics.widthPixels * 8 / 720;
		layoutParams1.height = outMetrics.heightPixels * 28 / 1080;
		layoutParams1.width = outMetrics.widthPixels * 13 / 720;
		returnImg.setLayoutParams(layoutParams1);
		// Hidden at first; doSelectLanguage shows it while the language sub-list is open.
		returnImg.setVisibility(View.GONE);

		LogPrinter.print("more set title");
		titleTv = (TextView) v.findViewById(R.id.tv_title);
		LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) titleTv.getLayoutParams();
		layoutParams2.leftMargin = outMetrics.widthPixels * 30 / 720;
		titleTv.setLayoutParams(layoutParams2);
		// Text size in pixels is 32/1080 of the screen height.
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 32 / 1080);
		titleTv.setText(getResources().getString(R.string.title_more));

		LogPrinter.print("more set image click");
		setImageViewClick();

		LogPrinter.print("more set back");
		// The host check runs after the views are set up. A host without the interface makes this
		// method throw, so no view is returned.
		if (getActivity() instanceof MoreBackHandlerInterface) {
			backHandlerInterface = (MoreBackHandlerInterface) getActivity();
		} else {
			throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
		}

		LogPrinter.print("more fragment create finished");
		return v;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}

	private void setImageViewClick() {
		// Goes back from the language sub-list to the first level. Resetting curPos to -1 makes
		// taps dispatch through doItemClick again.
		returnImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				returnImg.setVisibility(View.GONE);
				titleTv.setText(getResources().getString(R.string.title_more));
				if (scrollListener != null) {
					scrollListener.onScroll(true);
				}
				curPos = -1;
				ConfigurationAdapter adapter = new ConfigurationAdapter(getActivity(), outMetrics);
				List<ListViewItem> items = buildi_firstlayer_items();
				adapter.setItems(items);
				adapter.setType(InfoString.TYPE_MORE);
				adapter.setTopPos(curPos);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new MoreFragmentListViewOnclickListener());
			}
		});
	}

	/**
	 * Takes the shared list from MoreDataManager and updates its items in place, matching each
	 * title exactly against the current string resources. Items whose title matches neither update
	 * string are left unchanged. The same list is returned.
	 */
	private List<ListViewItem> buildi_firstlayer_items() {
		List<ListViewItem> list = MoreDataManager.getInstance().getMoreList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getTitle().equals(getString(R.string.title_update_this_app))) {
				// Example: a versionName of "2.1" is shown as "v2.1".
				list.get(i).setSelectV("v" + versionName);
				if (!isAppUpdate) {
					list.get(i).setStatus(false);
				} else {
					list.get(i).setStatus(true);
				}
			}
			if (list.get(i).getTitle().equals(getString(R.string.title_update_firmware)))
			{
				if(!isFwUpdate)
				{
					list.get(i).setStatus(false);
				}else
					list.get(i).setStatus(true);
			}
		}
		return list;
	}

	/**
	 * Contract the hosting activity must implement; onCreateView checks it with instanceof.
	 */
	public interface MoreBackHandlerInterface {
		public void setSelectedFragment(MoreFragment selectedFragment);

		public void hasNewUpdate();

		public void notifyLanguageChanged();
	}

	/**
	 * Chooses the action by checking whether the tapped title contains each resource string in
	 * turn, and the first match wins. The title is read from MoreDataManager's list at pos, so
	 * that list must line up with the one shown. Any exception, including a bad pos, is swallowed
	 * and nothing happens.
	 */
	private void doItemClick(int pos) {
		try {
			String txt = MoreDataManager.getInstance().getMoreList().get(pos).getTitle();
			if (txt.contains(getResources().getString(R.string.title_restore_default_settings))) {
				doReset2Default(txt);
			} else if (txt.contains(getResources().getString(R.string.title_update_this_app))) {
				// An uptime of 10 ms is already in the past, so the checking dialog is shown on
				// the next turn of the UI loop. CHECK_APPVERSION_FINISHED or 10 later cancels that
				// dialog.
				uiHandle.sendEmptyMessageAtTime(6, 10);
				// The app check gets the user's language tag and the installed version code. Its
				// listener adds code to the task's bundle and posts the bundle to uiHandle.
				OnCheckAppVersion checkAppVersionTask = new OnCheckAppVersion();
				checkAppVersionTask.setLang(getUserLocaleString());
				checkAppVersionTask.addOnCheckAppVersionListener(new OnCheckAppVersionListener() {

					@Override
					public void OnCheckAppVersionFinished(boolean isok, Bundle bd) {
						Message msg = new Message();
						msg.what = StatusCode.MSG_STATUS_CHECK_APPVERSION_FINISHED;
						bd.putBoolean("code", isok);
						msg.setData(bd);
						uiHandle.sendMessage(msg);
					}
				});
				checkAppVersionTask.execute(appVersion);
			} else if (txt.contains(getResources().getString(R.string.title_update_firmware))) {
				// do show check dialog
				uiHandle.sendEmptyMessageAtTime(6, 10);
				// Same flow as the app check, but the result arrives as message 10.
				OnCheckFWVersion checkFWVersionTask = new OnCheckFWVersion();
				checkFWVersionTask.setLang(getUserLocaleString());
				checkFWVersionTask.addOnCheckFWVersionListener(new OnCheckFWVersionListener() {

					@Override
					public void checkFWVersionFinish(boolean isok, Bundle bd) {
						Message msg = new Message();
						msg.what = 10;
						bd.putBoolean("code", isok);
						msg.setData(bd);
						uiHandle.sendMessage(msg);
					}
				});

				// When the camera's firmware version is unknown, the task is given "query_latest"
				// instead of a version.
				if (CameraConfigManager.getInstance().getFirmwareVersion() == null) {
					checkFWVersionTask.execute("query_latest");
				} else {
					checkFWVersionTask.execute(CameraConfigManager.getInstance().getFirmwareVersion());
				}

			} else if (txt.contains(getResources().getString(R.string.title_feedback))) {
				doFeedback();
			} else if (txt.contains(getResources().getString(R.string.title_about))) {
				doAbout();
			} else if (txt.contains(getResources().getString(R.string.app_language))) {
				// curPos now holds the language entry's position, so the next tap is read as a
				// language pick.
				curPos = pos;
				doSelectLanguage(curPos);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Asks for confirmation first. On confirm it reinitialises the camera config while keeping the
	 * firmware version, reloads the general config file and saves.
	 */
	private void doReset2Default(String title) {
		final MoreDialog dialog = new MoreDialog(getActivity(), title, getString(R.string.question_restore_default));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.addDailogClicklistener(new OnDailogClickListener() {

			@Override
			public void doConfirm() {
				dialog.cancel();
				// The firmware version is read before initLocalConfig and written back afterwards,
				// so the reset keeps it.
				String fwVer = CameraConfigManager.getInstance().getFirmwareVersion();
				CameraConfigManager.getInstance().initLocalConfig();
				CameraConfigManager.getInstance().setFirmwareVersion(fwVer);
				GeneralDataManager.getInstance().loadConfigFile();
				// Only saveFile's return value decides whether the success or the failure notice
				// appears.
				boolean ret = CameraConfigManager.getInstance().saveFile();
				if (ret)
					showRestoreOKDialog(getActivity().getString(R.string.restore_complete));
				else
					showRestoreFailDialog(getActivity().getString(R.string.restore_fail));
			}

			@Override
			public void doCancel() {
				dialog.cancel();
			}
		});
	}

	/**
	 * Offers the update with the server's remarks. Only the Update button starts downloadApp with
	 * downLoadPath.
	 */
	private void doUpdateApp(String message,final String downLoadPath) {
		final MoreDialog upAppDialog = new MoreDialog(getActivity(), getString(R.string.new_app_version_availabe), message, getString(R.string.cancel),
				getString(R.string.update), true);
		upAppDialog.setCanceledOnTouchOutside(false);
		upAppDialog.show();
		upAppDialog.addDailogClicklistener(new OnDailogClickListener() {

			@Override
			public void doConfirm() {
				upAppDialog.cancel();
				downloadApp(downLoadPath);
			}

			@Override
			public void doCancel() {
				upAppDialog.cancel();
			}
		});
	}

	/**
	 * Same dialog flow as doUpdateApp, but confirming starts downloadFirmware.
	 */
	private void doUpdateFirmware(String message, final String downLoadPath) {
		final MoreDialog firmDialog = new MoreDialog(getActivity(), getString(R.string.new_fw_version_availabe), message, getString(R.string.cancel),
				getString(R.string.update), true);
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
	
	private void finishFirmwareDownload()
	{
		String msg = "";
		// identifyMode 1, the default, picks the hint_fw_downloaded_dorrelia text; any other mode
		// picks the SD card text.
		if(identifyMode==1)
			msg = getString(R.string.hint_fw_downloaded_dorrelia);
		else
			msg = getString(R.string.hint_fw_downloaded_sd);
		// Single-button notice; only its confirm callback closes it.
		final MoreDialog firmDialog = new MoreDialog(getActivity(), getString(R.string.new_fw_downloaded), msg,true, getString(R.string.ok));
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

	private void doFeedback() {
		Intent intent = new Intent(getActivity(), FeedbackActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if the activity is already in the task, the activities
		// above it are closed instead of a new copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 0);
	}

	private void doAbout() {
		Intent intent = new Intent(getActivity(), AboutActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 0);
	}

	/**
	 * Shows a progress dialog that cannot be cancelled by touch or the back key, then downloads
	 * downloadPath into sdcardPath. Progress goes to the dialog's handler and the result goes to
	 * uiHandle. The listeners read the downloadDialog, downloadHandler and isRunInBg fields, so a
	 * later download replaces what they act on.
	 */
	private void downloadFirmware(final String downloadPath) {
		downloadDialog = new DownloadDialog(getActivity(), getString(R.string.downlaoding_new_fw));
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		downloadHandler = downloadDialog.getHandler();
		downloadDialog.addDailogClicklistener(new OnDownloadClickListener() {

			@Override
			public void doConfirm() {
				// Hides the dialog rather than closing it, and sets isRunInBg so the download
				// carries on without progress updates.
				downloadDialog.hide();
				isRunInBg = true;
			}

			@Override
			public void doCancel() {
				// Closes the dialog and asks the current task to stop.
				downloadDialog.cancel();
				if (null != downloadTask)
					downloadTask.stopDownload();
			}

		});

		downloadTask = new DownLoadTask(getActivity().getContentResolver());
		downloadTask.addDownloadListener(new OnDownloadListener() {

			@Override
			public void downloadProgress(int progress,int rate) {
				// Progress reaches the dialog only while it is in the foreground and its handler
				// exists.
				if (null != downloadHandler && !isRunInBg) {
					Message msg = new Message();
					msg.what = StatusCode.MSG_STATUS_DOWNLOAD_PROGRESS;
					Bundle bd = new Bundle();
					bd.putInt("pg", progress);
					bd.putInt("rate", rate);
					msg.setData(bd);
					downloadHandler.sendMessage(msg);
				}
			}

			@Override
			public void downloadFinsh(boolean ret) {
				// Runs on success and failure alike; the result goes to uiHandle as DOWNLOAD_FINISH,
				// with type 1 marking firmware.
				downloadDialog.cancel();
				isRunInBg = false;
				Message msg = new Message();
				msg.what = StatusCode.MSG_STATUS_DOWNLOAD_FINISH;
				Bundle bd = new Bundle();
				bd.putBoolean("code", ret);
				bd.putString("path", downloadPath);
				bd.putInt("type", 1);
				msg.setData(bd);
				uiHandle.sendMessage(msg);
			}

		});
		// The two arguments are the source url and the target file path.
		downloadTask.execute(downloadPath, sdcardPath + "/RUNCAMHD.BIN");
	}

	/**
	 * Same as downloadFirmware, except that the result is tagged as type 0 and the file is saved
	 * under the external storage root.
	 */
	private void downloadApp(final String downloadPath) {
		downloadDialog = new DownloadDialog(getActivity(), getString(R.string.downlaoding_new_app));
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		downloadHandler = downloadDialog.getHandler();
		downloadDialog.addDailogClicklistener(new OnDownloadClickListener() {

			@Override
			public void doConfirm() {
				downloadDialog.hide();
				isRunInBg = true;
			}

			@Override
			public void doCancel() {
				downloadDialog.cancel();
				if (null != downloadTask)
					downloadTask.stopDownload();
			}

		});

		downloadTask = new DownLoadTask(getActivity().getContentResolver());
		downloadTask.addDownloadListener(new OnDownloadListener() {

			@Override
			public void downloadProgress(int progress,int rate) {
				if (null != downloadHandler && !isRunInBg) {
					Message msg = new Message();
					msg.what = StatusCode.MSG_STATUS_DOWNLOAD_PROGRESS;
					Bundle bd = new Bundle();
					bd.putInt("pg", progress);
					bd.putInt("rate", rate);
					msg.setData(bd);
					downloadHandler.sendMessage(msg);
				}
			}

			@Override
			public void downloadFinsh(boolean ret) {
				downloadDialog.cancel();
				isRunInBg = false;
				Message msg = new Message();
				msg.what = StatusCode.MSG_STATUS_DOWNLOAD_FINISH;
				Bundle bd = new Bundle();
				bd.putBoolean("code", ret);
				bd.putString("path", downloadPath);
				// Type 0 marks an app download for DOWNLOAD_FINISH.
				bd.putInt("type", 0);
				msg.setData(bd);
				uiHandle.sendMessage(msg);
			}
		});
		// The target is the external storage root, while the install check reads sdcardPath +
		// "/dorrelia.apk", so installing needs sdcardPath to be that same directory.
		downloadTask.execute(downloadPath, Environment.getExternalStorageDirectory().getAbsolutePath()+"/dorrelia.apk");
	}

	/**
	 * Switches the list to the language sub-list of the entry at pos. It shows the return image,
	 * narrows the title margin to 9/720 of the width and turns the title into a back button.
	 */
	private void doSelectLanguage(int pos) {
		List<ListViewItem> items = MoreDataManager.getInstance().getSubList(pos);
		adapter = new ConfigurationAdapter(getActivity(), outMetrics);
		adapter.setItems(items);
		adapter.setType(InfoString.TYPE_MORE);
		adapter.setTopPos(curPos);
		returnImg.setVisibility(View.VISIBLE);
		if (scrollListener != null) {
			scrollListener.onScroll(false);
		}
		titleTv.setText(getResources().getString(R.string.app_language));
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new MoreFragmentListViewOnclickListener());
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleTv.getLayoutParams();
		layoutParams.leftMargin = outMetrics.widthPixels * 9 / 720;
		titleTv.setLayoutParams(layoutParams);
		titleTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				returnImg.setVisibility(View.GONE);
				titleTv.setText(getResources().getString(R.string.title_more));
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleTv.getLayoutParams();
				layoutParams.leftMargin = outMetrics.widthPixels * 30 / 720;
				titleTv.setLayoutParams(layoutParams);
				// Removing the listener means the title acts as a back button only while the
				// sub-list is open.
				titleTv.setOnClickListener(null);
				curPos = -1;
				if (null != scrollListener) {
					scrollListener.onScroll(true);
				}
				adapter = new ConfigurationAdapter(getActivity(), outMetrics);
				List<ListViewItem> items = buildi_firstlayer_items();
				adapter.setItems(items);
				adapter.setType(InfoString.TYPE_MORE);
				adapter.setTopPos(curPos);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new MoreFragmentListViewOnclickListener());
			}
		});
	}

	/**
	 * Every caller passes an empty url, which the confirm button hands on to gotoHtml.
	 */
	private void showDownloadFailDialog(final String url) {
		final DownloadFailDialog failDialog = new DownloadFailDialog(getActivity(), url);
		failDialog.setCanceledOnTouchOutside(true);
		failDialog.show();
		failDialog.addDailogClicklistener(new OnFailDailogClickListener() {

			@Override
			public void doConfirm() {
				failDialog.cancel();
				gotoHtml(url);
			}

		});
	}
	
	private void gotoHtml(String url)
	{
		// Passes the url as the "url" extra to GoUrlActivity; FLAG_ACTIVITY_NEW_TASK starts it as
		// a new task.
		Intent intent = new Intent();
		intent.setClass(getActivity(), GoUrlActivity.class);
		intent.putExtra("url", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	private void showRestoreFailDialog(String msg) {
		// Notice with the notify drawable, closed by delayDismiss after 2000 ms.
		int imgId = R.drawable.notify;
		NotifyDialog dialog = new NotifyDialog(getActivity(), msg, imgId);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		delayDismiss(dialog);
	}

	private void showRestoreOKDialog(String msg) {
		// Same as showRestoreFailDialog but with the dagou drawable.
		int imgId = R.drawable.dagou;
		NotifyDialog dialog = new NotifyDialog(getActivity(), msg, imgId);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		delayDismiss(dialog);
	}

	/**
	 * The dialog is dismissed 2000 ms later from the Timer's thread, even if the user already
	 * closed it. Each call starts a new Timer, which ends after its task.
	 */
	private void delayDismiss(final Dialog dialog) {
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				dialog.dismiss();
				timer.cancel();
			}
		};
		timer.schedule(task, 2000);
	}

	private void showLatestVersion(String msg) {
		// This notice has no delayed dismiss, so it stays open until the user closes it.
		NotifyDialog dialog = new NotifyDialog(getActivity(), msg, true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Reads curPos at click time: -1 dispatches a first-level entry, and any other value stores
	 * the tapped position as the locale key.
	 */
	private class MoreFragmentListViewOnclickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			if (curPos == -1)
				doItemClick(arg2);
			else {
				//select language
				SharedPreferences sp = getActivity().getSharedPreferences("uuid", Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				// The tapped position becomes the key read by getUserLocale and
				// getUserLocaleString, so the sub-list order must match their switch: 0 German, 1
				// English, 2 French, 3 Taiwan, 4 China.
				editor.putInt("locale", arg2);
				editor.commit();

				Configuration cfg = getResources().getConfiguration();
				// getUserLocale reads the key back from the same "uuid" preferences written just
				// above.
				cfg.locale = getUserLocale();

				// After the configuration update, later getString calls on these Resources return
				// the new language, so the list is rebuilt afterwards.
				getActivity().getResources().updateConfiguration(cfg, outMetrics);

				curPos = -1;
				if (null != scrollListener) {
					scrollListener.onScroll(true);
				}
				// Takes the list straight from MoreDataManager without buildi_firstlayer_items,
				// then tells the host that the language changed.
				List<ListViewItem> items = MoreDataManager.getInstance().getMoreList();
				adapter = new ConfigurationAdapter(getActivity(), outMetrics);
				adapter.setItems(items);
				adapter.setType(InfoString.TYPE_MORE);
				adapter.setTopPos(curPos);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new MoreFragmentListViewOnclickListener());
				backHandlerInterface.notifyLanguageChanged();
			}
		}

	}

	/**
	 * Decides whether the server's firmware version is newer than the camera's. A missing or blank
	 * camera version always counts as newer. Both strings are split on dots and compared as
	 * integers from the second part on, so the first part is never looked at. The first part that
	 * differs decides: true when the new number is larger. Example: "1.2.3" against "1.2.4" compares 2 with 2,
	 * then 3 with 4, and returns true. A part that is not a number, or a null newV, ends in the
	 * catch and returns false.
	 */
	private boolean needUpdateFirmware(String newV) {
		boolean ret = false;
		try {
			String oldV = CameraConfigManager.getInstance().getFirmwareVersion();
			if (null == oldV || oldV.trim().equals("")) {
				ret = true;
				return ret;
			}
			String[] oldList = oldV.split("\\.");
			String[] newList = newV.split("\\.");
			// The loop stops at the shorter list, so "1.2" against "1.2.1" compares 2 with 2, runs
			// out of parts and returns false.
			for (int i = 1; i < newList.length && i < oldList.length; i++) {
				int srv = Integer.parseInt(oldList[i]);
				int dst = Integer.parseInt(newList[i]);
				if (dst > srv) {
					ret = true;
					return ret;
				}
				if (dst < srv) {
					// An older part ends the loop with false, and later parts are not looked at.
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	private Locale getUserLocale() {
		// Maps the stored key to a Locale. A missing key reads as 1 (English), and unknown keys
		// also fall back to English.
		SharedPreferences sp = getActivity().getSharedPreferences("uuid", Context.MODE_PRIVATE);
		Locale locale = Locale.ENGLISH;
		int localeKey = sp.getInt("locale", 1);
		switch (localeKey) {
		case 0:
			locale = Locale.GERMANY;
			break;
		case 1:
			locale = Locale.ENGLISH;
			break;
		case 2:
			locale = Locale.FRANCE;
			break;
		case 3:
			locale = Locale.TAIWAN;
			break;
		case 4:
			locale = Locale.CHINA;
			break;
		default:
			locale = Locale.ENGLISH;
			break;
		}
		return locale;
	}
	
	private String getUserLocaleString()
	{
		// Uses the same key mapping as getUserLocale but returns language tags for the version
		// check tasks, so both switches must stay in step.
		SharedPreferences sp = getActivity().getSharedPreferences("uuid", Context.MODE_PRIVATE);
		String localeStr = "en-us";
		int localeKey = sp.getInt("locale", 1);
		switch (localeKey) {
		case 0:
			localeStr = "de-de";
			break;
		case 1:
			localeStr = "en-us";
			break;
		case 2:
			localeStr = "fr-ch";
			break;
		case 3:
			localeStr = "zh-hk";
			break;
		case 4:
			localeStr = "zh-cn";
			break;
		default:
			localeStr = "en-us";
			break;
		}
		return localeStr;
	}

	/**
	 * return whether the back pressed is handled.
	 * 
	 * returns true if the return image is shown and the first layer is restored, else false.
	 * 
	 */
	public boolean OnBackPressed() {
		boolean ret = false;
		// The return image is visible only while the language sub-list is open, so it stands for
		// curPos not being -1.
		if (returnImg.isShown()) {
			ret = true;
			returnImg.setVisibility(View.GONE);
			titleTv.setText(getResources().getString(R.string.title_more));
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleTv.getLayoutParams();
			layoutParams.leftMargin = outMetrics.widthPixels * 30 / 720;
			titleTv.setLayoutParams(layoutParams);
			titleTv.setOnClickListener(null);
			curPos = -1;
			if (null != scrollListener) {
				scrollListener.onScroll(true);
			}
			ConfigurationAdapter adapter = new ConfigurationAdapter(getActivity(), outMetrics);
			List<ListViewItem> items = buildi_firstlayer_items();
			adapter.setItems(items);
			adapter.setType(InfoString.TYPE_PHOTO);
			adapter.setTopPos(curPos);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new MoreFragmentListViewOnclickListener());
		}
		return ret;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registers this fragment with the host on every start. backHandlerInterface comes from
		// onCreateView, which runs before onStart.
		backHandlerInterface.setSelectedFragment(this);
	}

}
