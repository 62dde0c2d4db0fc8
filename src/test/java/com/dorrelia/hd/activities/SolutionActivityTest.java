package com.dorrelia.hd.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.dorrelia.hd.CardFolder;
import com.dorrelia.hd.ExitTrap;
import com.dorrelia.hd.R;
import com.dorrelia.hd.Wait;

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

import vendor.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class SolutionActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the launcher activity as Android does and lets its delayed set-up (message 20) run. */
	private ActivityController<SolutionActivity> launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SolutionActivity.class.getName(), launcher.getComponent().getClassName());
		ActivityController<SolutionActivity> controller = Robolectric.buildActivity(SolutionActivity.class, launcher).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		return controller;
	}

	private static View tab(Activity activity, int position) {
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
			animation.getTransformation(animation.getDuration() + 1, end);
			float[] values = new float[9];
			end.getMatrix().getValues(values);
			x += values[Matrix.MTRANS_X];
		}
		return x;
	}

	@Test
	public void tabsMoveTheCursorTheLastTabComesBackAndQuitLeaves() {
		ActivityController<SolutionActivity> first = launch();
		SolutionActivity activity = first.get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager_solution);
		int tabWidth = app.getResources().getDisplayMetrics().widthPixels / 4;
		assertEquals(0, pager.getCurrentItem());

		activity.findViewById(R.id.tv_option3).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2 * tabWidth, cursorX(activity), 0.5f);
		pager.setCurrentItem(1);
		assertEquals(tabWidth, cursorX(activity), 0.5f);

		first.pause().stop().destroy();
		ActivityController<SolutionActivity> second = launch();
		activity = second.get();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.vPager_solution)).getCurrentItem());
		assertEquals(tabWidth, cursorX(activity), 0.5f);

		View quit = tab(activity, 1).findViewById(R.id.btn_reject);
		assertEquals(0, ExitTrap.run(() -> {
			quit.performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}));
		assertTrue(activity.isFinishing());
		assertEquals(0, activity.getPreferences(Activity.MODE_PRIVATE).getInt("curIndex", -1));
	}

	@Test
	public void secondBackWithinASecondLeaves() {
		SolutionActivity activity = launch().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void viewMoreOnTabFourOpensTheFaqPage() {
		SolutionActivity activity = launch().get();
		activity.findViewById(R.id.tv_option4).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		tab(activity, 3).findViewById(R.id.tv_l2_solution).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoUrlActivity.class.getName(), started.getComponent().getClassName());
		GoUrlActivity page = Robolectric.buildActivity(GoUrlActivity.class, started).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView1);
		assertEquals("http://forum.vendor.example/forum/faq-news/faq/437-if-android-app-does-not-recognize-the-camera",
				shadowOf(web).getLastLoadedUrl());
	}

	/** A storage volume mounted at dir, as a card reader or the camera over OTG shows it. */
	private void mount(File dir) {
		StorageVolume volume = new StorageVolume(dir.getName(), dir, dir, "card", false, true, false, false, false, 0,
				UserHandle.CURRENT, null, dir.getName(), Environment.MEDIA_MOUNTED);
		shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(volume);
	}

	/** Tab 2's "I connect", then, when the SD card chooser comes, a pick of its first card. */
	private void connectThroughCardReader(boolean pick) throws Exception {
		SolutionActivity activity = launch().get();
		activity.findViewById(R.id.tv_option2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tab(activity, 1).findViewById(R.id.btn_accept).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		if (pick) {
			((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.sd0_radiobutton)).setChecked(true);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	@Test
	public void connectOffersNewerFirmwareAndDownloadsItToTheCardOrSaysTheServerFailed() throws Exception {
		File card = CardFolder.create("AQ501.1.2.0");
		File plain = Files.createTempDirectory("plain-sd").toFile();
		mount(card);
		VendorServer server = new VendorServer();
		server.start();
		try {
			connectThroughCardReader(false);
			Wait.until(() -> app.getString(R.string.new_fw_version_availabe).equals(MainActivityTest.dialogText(R.id.title_dialog)));
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes_dialog).performClick();
			Wait.until(() -> app.getString(R.string.new_fw_downloaded).equals(MainActivityTest.dialogText(R.id.title_dialog)));
			assertEquals(app.getString(R.string.hint_fw_downloaded_sd), MainActivityTest.dialogText(R.id.message_dialog));
			assertArrayEquals(Files.readAllBytes(new File(VendorServer.DATA, "AQ501.1.3.0.BIN").toPath()),
					Files.readAllBytes(new File(card, "RUNCAMHD.BIN").toPath()));

			// a card without the dump: no known version, so the update is offered whatever the flag
			shadowOf(app.getSystemService(StorageManager.class)).resetStorageVolumeList();
			mount(plain);
			connectThroughCardReader(true);
			Wait.until(() -> app.getString(R.string.new_fw_version_availabe).equals(MainActivityTest.dialogText(R.id.title_dialog)));
		} finally {
			server.stop();
		}
		connectThroughCardReader(true);
		Wait.until(() -> app.getString(R.string.error).equals(MainActivityTest.dialogText(R.id.title_dialog)));
		assertEquals(app.getString(R.string.hint_download_fw_fail), MainActivityTest.dialogText(R.id.message_dialog));
	}
}
