/*
 * Robolectric tests that drive the main settings screen against a temporary copy of a camera card
 * and, for network features, a local VendorServer. Each test builds the activity with start, which
 * destroys any earlier one and clears the process-wide managers so the card is read afresh. Taps
 * on tabs and rows go through tab and tapRow, and the main looper is idled after each. Kept
 * settings are checked by starting again and reading the rows. Firmware, feedback and usage
 * reports are checked by the dialogs shown and the requests the server kept.
 */
package com.dorrelia.hd.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrelia.hd.CardFolder;
import com.dorrelia.hd.ExitTrap;
import com.dorrelia.hd.R;
import com.dorrelia.hd.Wait;
import com.dorrelia.hd.common.CameraConfigInfo;
import com.dorrelia.hd.common.CameraConfigManager;
import com.dorrelia.hd.common.IndexViewPager;
import com.dorrelia.hd.utils.DownloadFailDialog;
import com.dorrelia.hd.utils.NotifyDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import vendor.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The tab buttons and their list views, in pager order: 0 general, 1 movie, 2 photo, 3 more.
	 */
	private static final int[] TABS = { R.id.ly_general, R.id.ly_movie, R.id.ly_photo, R.id.ly_more };
	private static final int[] LISTS = { R.id.lv_general, R.id.lv_movie, R.id.lv_photo, R.id.lv_more };
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A fresh card folder for each test. The firmware test replaces it to start again on other
	 * firmware.
	 */
	private File card;
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		// Firmware 1.2.0 is older than the 1.3.0 the server offers, which the firmware update test
		// relies on.
		card = CardFolder.create("AQ501.1.2.0");
	}

	private static void idle() {
		// Runs every task already posted to the main looper, so the follow-up work of a click
		// finishes before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the main screen on the card as the help screen hands it over, with fresh managers. */
	private MainActivity start(boolean newFw) throws Exception {
		if (main != null) {
			// Tears down the previous screen so only one main activity is alive at a time.
			main.pause().stop().destroy();
		}
		// Without clearing the singletons, the new activity would reuse the old managers instead
		// of rereading the card.
		CardFolder.resetSingletons();
		Intent intent = new Intent(app, MainActivity.class).putExtra("sdcard", card.getPath()).putExtra("newFw", newFw);
		// setup drives the activity through create, start, resume and visible.
		main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		idle();
		return main.get();
	}

	/** Taps a tab and returns its list. */
	private ListView tab(int position) {
		main.get().findViewById(TABS[position]).performClick();
		idle();
		return (ListView) page(position).findViewById(LISTS[position]);
	}

	private View page(int position) {
		// Uses the tag format FragmentPagerAdapter gives each page fragment, so a page's view is
		// found by position without reaching into the adapter.
		String tag = "android:switcher:" + R.id.vPager + ":" + position;
		return main.get().getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private static View row(ListView list, int position) {
		// Asks the adapter for a fresh row view rather than the one on screen, so it reflects the
		// adapter's current data even before the list lays out again.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A text of the dialog shown last, or null while there is none. */
	static String dialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A missing dialog or a missing view both give null, which lets Wait.until keep polling
		// until the expected text appears.
		View view = dialog == null ? null : dialog.getWindow().getDecorView().findViewById(id);
		return view == null ? null : ((TextView) view).getText().toString();
	}

	/** A user taps a row of the list shown now: the first tap opens a choice list, the next picks. */
	private static void tapRow(ListView list, int position) {
		// The clicked view is null, so the list's click handler has to work from position and id
		// alone.
		list.performItemClick(null, position, position);
		idle();
	}

	private void assertTabStyled(int selected) {
		int[] press = { R.drawable.general_press, R.drawable.movie_press, R.drawable.photo_press, R.drawable.more_press };
		int[] normal = { R.drawable.general_normal, R.drawable.movie_normal, R.drawable.photo_normal, R.drawable.more_normal };
		int[] icons = { R.id.ib_general, R.id.ib_movie, R.id.ib_photo, R.id.ib_more };
		int[] labels = { R.id.tv_general, R.id.tv_movie, R.id.tv_photo, R.id.tv_more };
		for (int i = 0; i < 4; i++) {
			View icon = main.get().findViewById(icons[i]);
			// Compares the drawable resource each icon background was created from: pressed art
			// for the selected tab, normal art for the others.
			assertEquals(i == selected ? press[i] : normal[i], shadowOf(icon.getBackground()).getCreatedFromResId());
			// Label colors follow the same rule: tab_press_color for the selected tab, white for
			// the rest.
			int color = app.getColor(i == selected ? R.color.tab_press_color : R.color.white);
			assertEquals(color, ((TextView) main.get().findViewById(labels[i])).getCurrentTextColor());
		}
	}

	@Test
	public void tabsSwitchSubListsStopSwipingBackLeavesAndEjectIsReported() throws Exception {
		// newFw true makes the main screen show the more_trip_tv hint. The next test checks it
		// stays hidden with false.
		MainActivity activity = start(true);
		IndexViewPager pager = (IndexViewPager) activity.findViewById(R.id.vPager);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.more_trip_tv).getVisibility());

		tab(2);
		assertEquals(2, pager.getCurrentItem());
		assertTabStyled(2);
		// Changing the page from code must restyle the tabs as well, not only a tap on a tab.
		pager.setCurrentItem(1);
		assertTabStyled(1);

		ListView movies = tab(1);
		// Opening a row's choice list blocks swiping, so the pager then refuses the touch.
		tapRow(movies, 0);
		assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		// Keys other than back are not consumed by the activity.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press closes the open choice list. That hides the return arrow and lets
		// the pager take touches again.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.GONE, page(1).findViewById(R.id.iv_return).getVisibility());
		assertTrue(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));

		// Ejecting the card's path makes the screen show the connection-lost dialog.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(card)));
		idle();
		Dialog lost = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.connection_lost), text(lost.getWindow().getDecorView(), R.id.title_dialog));
		lost.cancel();

		// At the top level, the first back press does not finish the screen. The second one exits
		// with status 0, which ExitTrap catches so the test JVM keeps running.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());
		assertEquals(0, ExitTrap.run(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void generalRowsShowTheCardAndAChoiceAndASwitchAreKept() throws Exception {
		MainActivity activity = start(false);
		assertEquals(View.GONE, activity.findViewById(R.id.more_trip_tv).getVisibility());
		ListView general = tab(0);
		// Row 1 is expected to begin with the device's date today, not the dump's 2024-03-07.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(text(row(general, 1), R.id.tv_param_tti).startsWith(today));
		// The sample card starts with row 3 off and row 2's switch unchecked.
		assertEquals(app.getString(R.string.switch_off), text(row(general, 3), R.id.tv_param_tti));
		assertFalse(((CheckBox) row(general, 2).findViewById(R.id.tb_switch_ti)).isChecked());

		// The first tap opens row 3's choice list and shows the return arrow. The tap on position
		// 2 of that list picks 45 seconds.
		tapRow(general, 3);
		assertEquals(View.VISIBLE, page(0).findViewById(R.id.iv_return).getVisibility());
		tapRow(general, 2);
		assertEquals("45 " + app.getString(R.string.seconds), text(row(general, 3), R.id.tv_param_tti));
		row(general, 2).findViewById(R.id.tb_switch_ti).performClick();
		// Toggling the switch writes DCTCONFIG.bin, 380 bytes long, onto the card.
		assertEquals(380, new File(card, "DCTCONFIG.bin").length());

		// Restarting rereads the card, so the 45 seconds and the checked switch both show only if
		// they were written.
		start(false);
		general = tab(0);
		assertEquals("45 " + app.getString(R.string.seconds), text(row(general, 3), R.id.tv_param_tti));
		assertTrue(((CheckBox) row(general, 2).findViewById(R.id.tb_switch_ti)).isChecked());
	}

	@Test
	public void movieSubTabsShowTheirOwnListsAndAChoiceIsKept() throws Exception {
		start(false);
		ListView movies = tab(1);
		assertEquals(app.getString(R.string.title_video_quality), text(row(movies, 0), R.id.tv_title_tti));

		// The HD sub-tab swaps the list's rows so that row 0 becomes frame rate, and the sub-tab's
		// underline takes the movie title color.
		page(1).findViewById(R.id.ll_movie_hd).performClick();
		assertEquals(app.getString(R.string.title_frame_rate), text(row(movies, 0), R.id.tv_title_tti));
		assertEquals(app.getColor(R.color.movie_title_font),
				((ColorDrawable) page(1).findViewById(R.id.iv_hd_tail).getBackground()).getColor());
		// Opens row 1's choices and picks entry 2, low.
		tapRow(movies, 1);
		tapRow(movies, 2);
		assertEquals(app.getString(R.string.level_low), text(row(movies, 1), R.id.tv_param_tti));

		start(false);
		movies = tab(1);
		// After a restart the list opens on its first sub-tab again with its own super quality,
		// while the HD list keeps the low value picked earlier.
		assertEquals(app.getString(R.string.level_super), text(row(movies, 0), R.id.tv_param_tti));
		page(1).findViewById(R.id.ll_movie_hd).performClick();
		assertEquals(app.getString(R.string.level_low), text(row(movies, 1), R.id.tv_param_tti));
	}

	@Test
	public void photoChoiceIsShownAndKept() throws Exception {
		start(false);
		ListView photos = tab(2);
		assertEquals(app.getString(R.string.level_super), text(row(photos, 1), R.id.tv_param_tti));
		// Opens row 1's choices and picks entry 1, medium, replacing the super shown before.
		tapRow(photos, 1);
		tapRow(photos, 1);
		assertEquals(app.getString(R.string.level_medium), text(row(photos, 1), R.id.tv_param_tti));

		start(false);
		assertEquals(app.getString(R.string.level_medium), text(row(tab(2), 1), R.id.tv_param_tti));
	}

	@Test
	public void restoreDefaultsWritesThemOnConfirmOnlyAndKeepsTheFirmware() throws Exception {
		start(false);
		ListView more = tab(3);
		File dct = new File(card, "DCTCONFIG.bin");
		byte[] before = Files.readAllBytes(dct.toPath());

		tapRow(more, 0);
		// Cancelling the confirm dialog must leave DCTCONFIG.bin exactly as it was, byte for byte.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_dialog).performClick();
		assertArrayEquals(before, Files.readAllBytes(dct.toPath()));

		tapRow(more, 0);
		// Confirming writes the defaults and then shows the restore-complete notice.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes_dialog).performClick();
		idle();
		assertEquals(app.getString(R.string.restore_complete),
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_title_notify));

		// Closes the screen and clears the managers so getInstance reads the card from scratch.
		main.pause().stop().destroy();
		main = null;
		CardFolder.resetSingletons();
		CameraConfigInfo saved = CameraConfigManager.getInstance(card.getPath(), app.getContentResolver(), app).getCameraConfigInfo();
		// The defaults replace the settings, turning the dump's photo size 7 into 3, but the
		// firmware string is kept.
		assertEquals("AQ501.1.2.0", saved.strFWVer);
		assertEquals(3, saved.uiPSizeDef);
	}

	@Test
	public void updateFirmwareDownloadsANewerOneToTheCardOrSaysUpToDateOrFails() throws Exception {
		VendorServer server = new VendorServer();
		server.start();
		try {
			start(false);
			// Row 1 of More asks the server for firmware. The server's 1.3.0 is newer than the
			// card's 1.2.0, so an offer with release notes appears.
			tapRow(tab(3), 1);
			Wait.until(() -> app.getString(R.string.new_fw_version_availabe).equals(dialogText(R.id.title_dialog)));
			assertTrue(dialogText(R.id.message_dialog).startsWith("Steadier video"));
			Dialog offer = ShadowDialog.getLatestDialog();
			offer.findViewById(R.id.tv_yes_dialog).performClick();
			Dialog download = ShadowDialog.getLatestDialog();
			assertEquals(app.getString(R.string.downlaoding_new_fw), dialogText(R.id.title_dldialog));
			Wait.until(() -> app.getString(R.string.new_fw_downloaded).equals(dialogText(R.id.title_dialog)));
			// Progress above zero shows the download reported progress. The file on the card,
			// RUNCAMHD.BIN, must equal the server's image byte for byte.
			assertTrue(((ProgressBar) download.findViewById(R.id.progressbar_dldialog)).getProgress() > 0);
			assertArrayEquals(Files.readAllBytes(new File(VendorServer.DATA, "AQ501.1.3.0.BIN").toPath()),
					Files.readAllBytes(new File(card, "RUNCAMHD.BIN").toPath()));

			// 2.0.0 is newer than the server's 1.3.0 although its last part is smaller
			card = CardFolder.create("AQ501.2.0.0");
			// On the 2.0.0 card the same tap brings only an up-to-date notice.
			start(false);
			tapRow(tab(3), 1);
			Wait.until(() -> ShadowDialog.getLatestDialog() instanceof NotifyDialog);
			assertEquals(app.getString(R.string.fw_up_to_date), dialogText(R.id.dialog_title_notify));
		} finally {
			server.stop();
		}
		// With the server stopped the check fails. A download-fail dialog appears and no firmware
		// file is left on the 2.0.0 card.
		start(false);
		tapRow(tab(3), 1);
		Wait.until(() -> ShadowDialog.getLatestDialog() instanceof DownloadFailDialog);
		assertEquals(app.getString(R.string.hint_download_fail_1), dialogText(R.id.dlfail_top_title));
		assertFalse(new File(card, "RUNCAMHD.BIN").exists());
	}

	@Test
	public void languagePickIsStoredAndRelabelsTabsAndMoreList() throws Exception {
		MainActivity activity = start(false);
		ListView more = tab(3);
		// Row 2 of More shows the language in use now.
		assertEquals("English", text(row(more, 2), R.id.tv_param_more));

		tapRow(more, 2);
		assertEquals(View.VISIBLE, page(3).findViewById(R.id.iv_return).getVisibility());
		// Picking entry 0 stores it under "locale" in the "uuid" preferences and switches the
		// resources to German at once, relabelling the tabs.
		tapRow(more, 0);
		assertEquals(0, app.getSharedPreferences("uuid", Activity.MODE_PRIVATE).getInt("locale", -1));
		assertEquals(Locale.GERMANY, activity.getResources().getConfiguration().locale);
		assertEquals("Allgemein", text(activity.getWindow().getDecorView(), R.id.tv_general));
		// After a pick the choice list is closed, and the More list is labelled in German.
		more = tab(3);
		assertEquals(View.GONE, page(3).findViewById(R.id.iv_return).getVisibility());
		assertEquals("Deutsch", text(row(more, 2), R.id.tv_param_more));
		assertEquals("Firmware aktualisieren", text(row(more, 1), R.id.tv_title_morenew));

		// Entry 1 of the language list switches back to English.
		tapRow(more, 2);
		tapRow(more, 1);
		assertEquals("General", text(activity.getWindow().getDecorView(), R.id.tv_general));
		assertEquals("Update Firmware", text(row(tab(3), 1), R.id.tv_title_morenew));
	}

	/** Taps a More row and starts the screen it asks for. */
	private <T extends Activity> T openFromMore(int position, Class<T> screen) throws Exception {
		start(false);
		tapRow(tab(3), position);
		// The More row starts another activity. Robolectric only records the intent, so the test
		// builds the screen from it and checks its class first.
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void feedbackRefusesAnEmptyTextAnEmptyAndABadEmail() throws Exception {
		FeedbackActivity feedback = openFromMore(3, FeedbackActivity.class);
		EditText content = (EditText) feedback.findViewById(R.id.et_feedback);
		EditText email = (EditText) feedback.findViewById(R.id.et_email);
		View submit = feedback.findViewById(R.id.btn_feedback_submit);

		// Each check stops the submit before the next one runs: empty text first, then empty
		// email, then an email the app rejects.
		submit.performClick();
		assertEquals(app.getString(R.string.feedback_input_empty), String.valueOf(content.getError()));
		content.setText("The wheel is slow");
		submit.performClick();
		assertEquals(app.getString(R.string.feedback_input_email_empty), String.valueOf(email.getError()));
		email.setText("me@example");
		submit.performClick();
		assertEquals(app.getString(R.string.feedback_input_email_error), String.valueOf(email.getError()));
		idle();
		// No dialog appeared, so no sending started.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void feedbackIsSentAndClosesTheScreenOrARefusalIsShown() throws Exception {
		VendorServer server = new VendorServer();
		server.start();
		try {
			FeedbackActivity feedback = openFromMore(3, FeedbackActivity.class);
			((EditText) feedback.findViewById(R.id.et_feedback)).setText("The wheel is slow");
			((EditText) feedback.findViewById(R.id.et_email)).setText("me@example.com");
			feedback.findViewById(R.id.btn_feedback_submit).performClick();
			// On success the loading dialog shows the sent status, the screen finishes, and the
			// server kept the content.
			Wait.until(() -> app.getString(R.string.feedback_send_succ).equals(dialogText(R.id.dialog_loading_status)));
			Wait.until(feedback::isFinishing);
			assertEquals("The wheel is slow", server.kept("Feedback").get(0).getJSONObject("feedback").getString("content"));

			// Blank text passes the local checks but fails at the server. A failure status
			// appears, the screen stays open and the server keeps no second feedback.
			feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
			((EditText) feedback.findViewById(R.id.et_feedback)).setText("   ");
			((EditText) feedback.findViewById(R.id.et_email)).setText("me@example.com");
			feedback.findViewById(R.id.btn_feedback_submit).performClick();
			Wait.until(() -> app.getString(R.string.feedback_send_fail).equals(dialogText(R.id.dialog_loading_status)));
			assertFalse(feedback.isFinishing());
			assertEquals(1, server.kept("Feedback").size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void helpAndMainScreenReportTheirStartAndTheCardSettings() throws Exception {
		VendorServer server = new VendorServer();
		server.start();
		try {
			Robolectric.buildActivity(SolutionActivity.class).setup();
			// Advances the main looper by 250 ms so the help screen's delayed work runs before
			// waiting for its report.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Wait.until(() -> server.kept("Dynamic").size() == 1);
			// The help screen reports camera_found 2, while the main screen below reports 1.
			assertEquals(2, server.kept("Dynamic").get(0).getJSONObject("dynamic").getInt("camera_found"));

			start(false);
			// The main screen sends both a start report and a "Moduledb" report of the card
			// settings.
			Wait.until(() -> server.kept("Dynamic").size() == 2 && server.kept("Moduledb").size() == 1);
			assertEquals(1, server.kept("Dynamic").get(1).getJSONObject("dynamic").getInt("camera_found"));
			JSONObject settings = server.kept("Moduledb").get(0);
			assertEquals("AQ501.1.2.0", settings.getJSONObject("public").getString("firmware_ver"));
			int[] dump = CardFolder.settings();
			// The settings report must carry the dump's values, so photosize 7 and exposure code
			// 6.
			assertEquals(dump[CardFolder.P_SIZE], settings.getJSONObject("photo").getInt("photosize"));
			assertEquals(dump[CardFolder.MOV_EXPOSURE], settings.getJSONObject("photo").getInt("exposure"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aboutRowsOpenTheirPagesAndArrowAndTitleGoBack() throws Exception {
		AboutActivity about = openFromMore(4, AboutActivity.class);
		assertEquals(app.getString(R.string.title_about), text(about.getWindow().getDecorView(), R.id.tv_title));
		int[] rows = { R.id.ly_about_l1, R.id.ly_about_l2, R.id.ly_about_l3 };
		// The page expected for each row, in row order, as loaded by GoUrlActivity.
		String[] pages = { "http://shop.vendor.example/", "http://forum.vendor.example/", "https://www.facebook.com/ExampleVendor?fref=nf" };
		for (int i = 0; i < 3; i++) {
			about.findViewById(rows[i]).performClick();
			Intent page = shadowOf(about).getNextStartedActivity();
			// Starts GoUrlActivity from the recorded intent and reads the URL its web view loaded
			// last.
			GoUrlActivity web = Robolectric.buildActivity(GoUrlActivity.class, page).setup().get();
			assertEquals(pages[i], shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
		}

		// Both the return arrow and the title close the screen. A second instance is built to
		// check the title.
		about.findViewById(R.id.iv_return).performClick();
		assertTrue(about.isFinishing());
		about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.tv_title).performClick();
		assertTrue(about.isFinishing());
	}
}
