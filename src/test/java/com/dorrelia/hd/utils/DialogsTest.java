/*
 * Checks the app's custom dialogs on a plain Robolectric activity: each dialog must show the text
 * it was built with and report button presses to its listener. Every listener appends to calls,
 * and each test ends by comparing the whole list, which checks both the order of calls and that no
 * other calls were made. Views are read by id from the shown dialog. The main looper is idled
 * where a dialog reacts through posted messages or a delay.
 */
package com.dorrelia.hd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrelia.hd.R;
import com.dorrelia.hd.common.SdcardInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private Activity activity;
	/**
	 * Log of listener calls in the order they happen; JUnit makes a new instance for each test, so
	 * it starts empty every time.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if the
	 * dialog lacks the id.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	@Test
	public void resetNoticeAndMessageDialogsHandTheTickToTheirListener() {
		// CheckedDialog takes its title and its don't-show-again text from resources; its message
		// is only checked to be non-empty.
		CheckedDialog checked = new CheckedDialog(activity, "2");
		checked.addDailogClicklistener(notShow -> calls.add("checked " + notShow));
		checked.show();
		assertEquals(activity.getString(R.string.tip), text(checked, R.id.title_checkdialog));
		assertEquals(activity.getString(R.string.hint_dont_show_again), text(checked, R.id.trip_checkeddialog));
		assertTrue(text(checked, R.id.message_checkdialog_01).length() > 0);
		((CheckBox) checked.findViewById(R.id.checked_checkeddialog)).setChecked(true);
		// The OK click hands the box's state, ticked here, to the listener.
		click(checked, R.id.bt_ok_checkdialog);

		// MessageDialog fills the same layout with the given title and tick text; left unticked,
		// it reports false.
		MessageDialog message = new MessageDialog(activity, "Note", "1", "Never again");
		message.addDailogClicklistener(notShow -> calls.add("message " + notShow));
		message.show();
		assertEquals("Note", text(message, R.id.title_checkdialog));
		assertEquals("Never again", text(message, R.id.trip_checkeddialog));
		click(message, R.id.bt_ok_checkdialog);

		assertEquals(Arrays.asList("checked true", "message false"), calls);
	}

	@Test
	public void confirmDialogsInBothLayoutsCallTheirListener() {
		MoreDialog.OnDailogClickListener listener = new MoreDialog.OnDailogClickListener() {
			@Override
			public void doConfirm() {
				calls.add("confirm");
			}

			@Override
			public void doCancel() {
				calls.add("cancel");
			}
		};
		MoreDialog plain = new MoreDialog(activity, "Restore", "Sure?");
		plain.addDailogClicklistener(listener);
		plain.show();
		assertEquals("Restore", text(plain, R.id.title_dialog));
		assertEquals("Sure?", text(plain, R.id.message_dialog));
		// The two-string form hides the subtitle.
		assertEquals(View.GONE, plain.findViewById(R.id.subtitle_dialog).getVisibility());
		click(plain, R.id.tv_yes_dialog);

		// The long form fills the subtitle, the message and both button labels; its cancel button
		// reports doCancel.
		MoreDialog scrollable = new MoreDialog(activity, "New firmware", "Update to use the app", "Fixes", "Later", "Update", true);
		scrollable.addDailogClicklistener(listener);
		scrollable.show();
		assertEquals("Update to use the app", text(scrollable, R.id.subtitle_dialog));
		assertEquals("Fixes", text(scrollable, R.id.message_dialog));
		assertEquals("Later", text(scrollable, R.id.tv_cancel_dialog));
		click(scrollable, R.id.tv_cancel_dialog);

		// The single-button form hides cancel and the spanner image and has no listener, so it
		// adds nothing to calls.
		MoreDialog single = new MoreDialog(activity, "Done", "Downloaded", true, "OK");
		single.show();
		assertEquals(View.GONE, single.findViewById(R.id.tv_cancel_dialog).getVisibility());
		assertEquals(View.GONE, single.findViewById(R.id.iv_spanner_dialog).getVisibility());

		VersionAvilableDialog version = new VersionAvilableDialog(activity, "New app", "Recommended", "Faster");
		version.addDailogClicklistener(new VersionAvilableDialog.OnVersionDailogClickListener() {
			@Override
			public void doUpdate() {
				calls.add("update");
			}

			@Override
			public void doQuit() {
				calls.add("quit");
			}
		});
		version.show();
		assertEquals("Recommended", text(version, R.id.recommend_avdialog));
		assertEquals("Faster", text(version, R.id.message_avdialog));
		click(version, R.id.tv_quit_avdialog);

		assertEquals(Arrays.asList("confirm", "cancel", "update"), calls);
	}

	@Test
	public void downloadDialogsShowProgressAndCallTheirListener() {
		DownloadDialog download = new DownloadDialog(activity, "Downloading", "Cancel", "Hide");
		download.addDailogClicklistener(new DownloadDialog.OnDownloadClickListener() {
			@Override
			public void doConfirm() {
				calls.add("hide");
			}

			@Override
			public void doCancel() {
				calls.add("cancel");
			}
		});
		download.show();
		assertEquals("Downloading", text(download, R.id.title_dldialog));
		// Progress arrives as 40, then 30: the bar keeps 40 while the label shows the latest 30%,
		// and a rate of 2500 shows as 2kb/s, with the fraction dropped.
		for (int pg : new int[] { 40, 30 }) {
			// Message 8 carries pg and rate in its data bundle; idling after each send runs the
			// dialog's handler.
			Message msg = download.getHandler().obtainMessage(8);
			Bundle bd = new Bundle();
			bd.putInt("pg", pg);
			bd.putInt("rate", 2500);
			msg.setData(bd);
			msg.sendToTarget();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(40, ((ProgressBar) download.findViewById(R.id.progressbar_dldialog)).getProgress());
		assertEquals("30%", text(download, R.id.tv_progresstitle_dldialog));
		assertEquals("2kb/s", text(download, R.id.tv_rate_dldialog));
		// The background button reports through doConfirm, logged here as hide.
		click(download, R.id.tv_bg_dldialog);

		DownloadFailDialog fail = new DownloadFailDialog(activity, "our website");
		fail.addDailogClicklistener(() -> calls.add("website"));
		fail.show();
		assertEquals(activity.getString(R.string.hint_download_fail_1), text(fail, R.id.dlfail_top_title));
		// The middle line reports the website link through the single-method listener.
		click(fail, R.id.dlfail_middle_title);

		assertEquals(Arrays.asList("hide", "website"), calls);
	}

	@Test
	public void loadingAndNotifyDialogsShowTheirTextAndImage() {
		LoadingDialog loading = new LoadingDialog(activity, "Connecting");
		loading.show();
		assertEquals("Connecting", text(loading, R.id.dialog_loading_status));
		ImageView image = (ImageView) loading.findViewById(R.id.dialog_imageView1);
		// The loading image runs its frame animation while shown; setOKImage then swaps it for the
		// dagou drawable.
		assertTrue(((AnimationDrawable) image.getBackground()).isRunning());
		loading.setMessage("Connected");
		loading.setOKImage();
		assertEquals("Connected", text(loading, R.id.dialog_loading_status));
		assertEquals(R.drawable.dagou, shadowOf(image.getBackground()).getCreatedFromResId());

		// NotifyDialog shows whichever drawable id it is given.
		NotifyDialog notify = new NotifyDialog(activity, "Saved", R.drawable.dagou);
		notify.show();
		assertEquals("Saved", text(notify, R.id.dialog_title_notify));
		assertEquals(R.drawable.dagou, shadowOf(notify.findViewById(R.id.dialog_iv_notify).getBackground()).getCreatedFromResId());
	}

	@Test
	public void sdCardChooserListsTheCardsAndReportsAPick() {
		List<SdcardInfo> cards = new ArrayList<SdcardInfo>();
		// Two cards, so rows 0 and 1 are filled and row 2 is hidden.
		for (String path : new String[] { "/storage/A1", "/storage/B2" }) {
			SdcardInfo card = new SdcardInfo();
			card.setPath(path);
			card.setCapacity("32 GB");
			cards.add(card);
		}
		SDDialog chooser = new SDDialog(activity, cards, "Select SD card", "Pick one");
		chooser.addDailogClicklistener(new SDDialog.OnSDDailogClickListener() {
			@Override
			public void doCancel() {
				calls.add("cancel");
			}

			@Override
			public void doSelect(int pos) {
				calls.add("select " + pos);
			}
		});
		chooser.show();
		assertEquals("Pick one", text(chooser, R.id.message_sddialog));
		assertEquals("  /storage/B2 (32 GB)", text(chooser, R.id.sd1_radiobutton));
		assertEquals(View.GONE, chooser.findViewById(R.id.sd2_LinearLayout).getVisibility());

		((RadioButton) chooser.findViewById(R.id.sd1_radiobutton)).setChecked(true);
		// Checking one row disables the other at once, but the pick reaches doSelect only after
		// 500 ms of virtual time.
		assertEquals(false, chooser.findViewById(R.id.sd0_radiobutton).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		click(chooser, R.id.tv_cancel_sddialog);

		assertEquals(Arrays.asList("select 1", "cancel"), calls);

		// Built without a list: the rows that the count asks for show, with no text.
		SDDialog sized = new SDDialog(activity, 2);
		sized.show();
		assertEquals(View.VISIBLE, sized.findViewById(R.id.sd1_LinearLayout).getVisibility());
		assertEquals(View.GONE, sized.findViewById(R.id.sd2_LinearLayout).getVisibility());
		SDDialog titled = new SDDialog(activity, "Select SD card", "Pick one");
		titled.show();
		assertEquals("Pick one", text(titled, R.id.message_sddialog));
		// Without a list, the rows carry empty text.
		assertEquals("", text(titled, R.id.sd2_radiobutton));
	}
}
