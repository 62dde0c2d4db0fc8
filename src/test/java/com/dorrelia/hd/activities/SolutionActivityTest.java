/*
 * Drives the help screen through Robolectric, from launcher start-up to hand-over: tab switching
 * and the cursor under the tabs, the remembered tab, exit on back, the FAQ link, and the three
 * connect buttons. Each test opens the screen through launch(), then clicks views found by id or
 * inside the pager's page fragments through tab(). The connect tests mount folders and a camera
 * through Start and run a local VendorServer for firmware checks. They poll with Wait.until
 * because the screen answers a connect asynchronously. Dialog state is always read from
 * ShadowDialog's latest dialog, so the helpers only ever see the dialog that opened last.
 */
package com.dorrelia.hd.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrelia.hd.CardFolder;
import com.dorrelia.hd.ExitTrap;
import com.dorrelia.hd.R;
import com.dorrelia.hd.Wait;
import com.dorrelia.hd.utils.CheckedDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import start.Start;

import vendor.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class SolutionActivityTest {
	/**
	 * Robolectric's application for this test; its package manager, resources and strings supply
	 * every expected value.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the launcher activity as Android does and lets its delayed set-up (message 20) run. */
	private ActivityController<SolutionActivity> launch() {
		// Resolving the intent from the package's launcher entry, rather than naming the class,
		// also checks that this activity is the declared launcher.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SolutionActivity.class.getName(), launcher.getComponent().getClassName());
		ActivityController<SolutionActivity> controller = Robolectric.buildActivity(SolutionActivity.class, launcher).setup();
		// Robolectric's paused main looper runs delayed messages only when its clock moves, so the
		// set-up runs only once 250 ms of virtual time passes its delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		return controller;
	}

	private static View tab(Activity activity, int position) {
		// FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
		// so this finds a page without the adapter; it throws NullPointerException if that page
		// has not been created yet.
		String tag = "android:switcher:" + R.id.vPager_solution + ":" + position;
		return ((SolutionActivity) activity).getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** Where the cursor ends up: its margin plus the end of the animation it was given. */
	private static float cursorX(Activity activity) {
		View cursor = activity.findViewById(R.id.iv_cursor);
		float x = ((LinearLayout.LayoutParams) cursor.getLayoutParams()).leftMargin;
		Animation animation = cursor.getAnimation();
		if (animation != null) {
			Transformation end = new Transformation();
			animation.initialize(10, 10, 10, 10);
			animation.setStartTime(0);
			// An animation must be initialized with sizes before getTransformation; asking at
			// duration + 1 after a start at 0 gives the state after the animation has ended.
			animation.getTransformation(animation.getDuration() + 1, end);
			float[] values = new float[9];
			end.getMatrix().getValues(values);
			// Only the x translation counts: on a 320-pixel screen, with a margin of 0 and an end
			// translation of 160, the cursor sits at 160, where the third tab starts.
			x += values[Matrix.MTRANS_X];
		}
		return x;
	}

	@Test
	public void tabsMoveTheCursorTheLastTabComesBackAndQuitLeaves() {
		ActivityController<SolutionActivity> first = launch();
		SolutionActivity activity = first.get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager_solution);
		// The four tabs share the screen width equally, so tab n starts at n * tabWidth, e.g. 2 *
		// 80 = 160 for the third tab on a 320-pixel screen.
		int tabWidth = app.getResources().getDisplayMetrics().widthPixels / 4;
		assertEquals(0, pager.getCurrentItem());

		activity.findViewById(R.id.tv_option3).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2 * tabWidth, cursorX(activity), 0.5f);
		// Setting the pager directly also moves the cursor, so the cursor follows the page and not
		// only clicks on the labels.
		pager.setCurrentItem(1);
		assertEquals(tabWidth, cursorX(activity), 0.5f);

		// Destroying and relaunching shows that the last tab, 1, is remembered across launches and
		// restored with the cursor under it.
		first.pause().stop().destroy();
		ActivityController<SolutionActivity> second = launch();
		activity = second.get();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.vPager_solution)).getCurrentItem());
		assertEquals(tabWidth, cursorX(activity), 0.5f);

		View quit = tab(activity, 1).findViewById(R.id.btn_reject);
		// ExitTrap.run is expected to return 0 for the quit click; idling inside it lets the work
		// the click posts run before the result is taken.
		assertEquals(0, ExitTrap.run(() -> {
			quit.performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}));
		assertTrue(activity.isFinishing());
		// Quitting stores 0 under curIndex instead of keeping tab 1.
		assertEquals(0, activity.getPreferences(Activity.MODE_PRIVATE).getInt("curIndex", -1));
	}

	@Test
	public void secondBackWithinASecondLeaves() {
		SolutionActivity activity = launch().get();
		// The same ACTION_DOWN event serves both presses, and the virtual clock does not move
		// between them, so the second press falls well inside the one-second window.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Other keys are left to the system.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		// The first press only arms the exit; the screen stays open.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void viewMoreOnTabFourOpensTheFaqPage() {
		SolutionActivity activity = launch().get();
		activity.findViewById(R.id.tv_option4).performClick();
		// Idling lets the fourth page's fragment be created before tab() looks it up at index 3.
		shadowOf(Looper.getMainLooper()).idle();

		tab(activity, 3).findViewById(R.id.tv_l2_solution).performClick();

		// The link opens GoUrlActivity through an explicit intent; building that activity from the
		// captured intent shows which page its WebView loads.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoUrlActivity.class.getName(), started.getComponent().getClassName());
		GoUrlActivity page = Robolectric.buildActivity(GoUrlActivity.class, started).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView1);
		assertEquals("http://forum.vendor.example/forum/faq-news/faq/437-if-android-app-does-not-recognize-the-camera",
				shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * Label ids of the three connect tabs; connect() indexes this array, so only positions 0 to 2
	 * are valid.
	 */
	private static final int[] OPTIONS = { R.id.tv_option1, R.id.tv_option2, R.id.tv_option3 };

	/** A tab's "I connect" on a freshly started help screen. */
	private SolutionActivity connect(int position) {
		SolutionActivity activity = launch().get();
		activity.findViewById(OPTIONS[position]).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tab(activity, position).findViewById(R.id.btn_accept).performClick();
		// Idling after each click runs the page switch and the connect work that the click posts.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** A pick in the SD card chooser shown now. */
	private static void pick(int radioButton) {
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(radioButton)).setChecked(true);
		// The chooser reports a pick only after a delay, so 500 ms of virtual time is run, the
		// same delay DialogsTest checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Waits for the reset notice, checks its hint, ticks "don't show again" if asked and confirms. */
	private void confirmResetNotice(int hint, boolean dontShowAgain) throws Exception {
		// The notice opens asynchronously, so the test polls until the latest dialog's title is
		// the tip text.
		Wait.until(() -> app.getString(R.string.tip).equals(MainActivityTest.dialogText(R.id.title_checkdialog)));
		// The dialog renders its hint as HTML, so the expected text is the hint string after
		// Html.fromHtml.
		assertEquals(Html.fromHtml(app.getString(hint)).toString(), MainActivityTest.dialogText(R.id.message_checkdialog_01));
		Dialog notice = ShadowDialog.getLatestDialog();
		((CheckBox) notice.findViewById(R.id.checked_checkeddialog)).setChecked(dontShowAgain);
		notice.findViewById(R.id.bt_ok_checkdialog).performClick();
	}

	/** Waits for the help screen to hand over to the main screen and returns what it started. */
	private static Intent mainScreenStarted(SolutionActivity activity) throws Exception {
		// The help screen finishes itself once it has started the main screen, so finishing
		// signals that the intent has been recorded.
		Wait.until(activity::isFinishing);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void otgConnectFindsCardAndCameraTheResetNoticeCanBeSkippedAndNothingFoundStays() throws Exception {
		VendorServer server = new VendorServer();
		server.start();
		// The server runs for the whole test and is stopped in finally, even when an assertion
		// fails.
		try {
			// With nothing mounted and no camera, the connect shows the connecting text, then the
			// loading dialog closes and the screen stays without starting anything.
			SolutionActivity activity = connect(0);
			assertEquals(app.getString(R.string.connecting_camera), MainActivityTest.dialogText(R.id.dialog_loading_status));
			Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertFalse(activity.isFinishing());
			assertNull(shadowOf(activity).getNextStartedActivity());

			File card = CardFolder.create("AQ501.1.3.0");
			Start.mount(card);
			Start.attachCamera();
			// With a card mounted and a camera attached, the same connect gets through to the
			// reset notice.
			activity = connect(0);
			confirmResetNotice(R.string.hint_autosave_hd_1, true);
			Intent started = mainScreenStarted(activity);
			assertEquals(card.getPath(), started.getStringExtra("sdcard"));
			// The first tab gives identifyMode 1 and the card-reader tab gives 2.
			assertEquals(1, started.getIntExtra("identifyMode", 0));
			assertFalse(started.getBooleanExtra("newFw", true));
			// Singletons are reset so that MainActivity loads its config from the card again
			// instead of reusing the state the connect left.
			CardFolder.resetSingletons();
			MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
			ListView general = (ListView) main.findViewById(R.id.lv_general);
			// Row 3 of the general list must show switch_off, read from the mounted card.
			View autoOff = general.getAdapter().getView(3, null, general);
			assertEquals(app.getString(R.string.switch_off), ((TextView) autoOff.findViewById(R.id.tv_param_tti)).getText().toString());

			// "don't show again" was ticked: the next connect goes straight to the main screen
			activity = connect(0);
			mainScreenStarted(activity);
			assertFalse(ShadowDialog.getLatestDialog() instanceof CheckedDialog);
		} finally {
			server.stop();
		}
	}

	@Test
	public void cardReaderConnectTakesTheCardWithTheDumpOrLetsTheUserPickOne() throws Exception {
		File card = CardFolder.create("AQ501.1.3.0");
		Start.mount(card);
		VendorServer server = new VendorServer();
		server.start();
		try {
			// The card-reader tab takes the mounted card, which has the dump, without a chooser
			// and shows the SD form of the reset notice.
			SolutionActivity activity = connect(2);
			// Leaving the box unticked keeps the notice for later connects.
			confirmResetNotice(R.string.hint_autosave_sd_1, false);
			Intent started = mainScreenStarted(activity);
			assertEquals(card.getPath(), started.getStringExtra("sdcard"));
			assertEquals(2, started.getIntExtra("identifyMode", 0));

			// only plain volumes: the chooser lists them with their capacity; a card without the
			// dump has no known version, so the check offers the update whatever the flag
			shadowOf(app.getSystemService(StorageManager.class)).resetStorageVolumeList();
			File first = Files.createTempDirectory("plain-sd").toFile();
			File second = Files.createTempDirectory("plain-sd").toFile();
			// Only the second folder gets stats: 1 << 20 blocks, which the chooser shows as 4096
			// << 20 bytes, so each block counts as 4096 bytes.
			ShadowStatFs.registerStats(second, 1 << 20, 0, 0);
			Start.mount(first);
			Start.mount(second);
			connect(1);
			// Each row is two spaces, the path, then the formatted capacity in parentheses.
			assertEquals("  " + second.getPath() + " (" + Formatter.formatFileSize(app, 4096L << 20) + ")",
					MainActivityTest.dialogText(R.id.sd1_radiobutton));
			pick(R.id.sd1_radiobutton);
			// After the pick, the loading dialog shows until the firmware check ends.
			assertEquals(app.getString(R.string.Loading), MainActivityTest.dialogText(R.id.dialog_loading_status));
			Wait.until(() -> app.getString(R.string.new_fw_version_availabe).equals(MainActivityTest.dialogText(R.id.title_dialog)));
		} finally {
			server.stop();
		}
	}

	@Test
	public void connectOffersNewerFirmwareAndDownloadsItToTheCardOrSaysTheServerFailed() throws Exception {
		File card = CardFolder.create("AQ501.1.2.0");
		Start.mount(card);
		VendorServer server = new VendorServer();
		server.start();
		try {
			// With a single card that has the dump, the second tab goes to the check without a
			// chooser.
			connect(1);
			Wait.until(() -> app.getString(R.string.new_fw_version_availabe).equals(MainActivityTest.dialogText(R.id.title_dialog)));
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes_dialog).performClick();
			Wait.until(() -> app.getString(R.string.new_fw_downloaded).equals(MainActivityTest.dialogText(R.id.title_dialog)));
			assertEquals(app.getString(R.string.hint_fw_downloaded_sd), MainActivityTest.dialogText(R.id.message_dialog));
			// The file written to the card must match the server's firmware file byte for byte.
			assertArrayEquals(Files.readAllBytes(new File(VendorServer.DATA, "AQ501.1.3.0.BIN").toPath()),
					Files.readAllBytes(new File(card, "RUNCAMHD.BIN").toPath()));
		} finally {
			server.stop();
		}
		// The server is stopped by now, so the same path with a fresh plain volume ends in the
		// download-failure dialog.
		shadowOf(app.getSystemService(StorageManager.class)).resetStorageVolumeList();
		Start.mount(Files.createTempDirectory("plain-sd").toFile());
		connect(1);
		// Only one volume is mounted, so sd0 is the only row.
		pick(R.id.sd0_radiobutton);
		Wait.until(() -> app.getString(R.string.error).equals(MainActivityTest.dialogText(R.id.title_dialog)));
		assertEquals(app.getString(R.string.hint_download_fw_fail), MainActivityTest.dialogText(R.id.message_dialog));
	}
}
