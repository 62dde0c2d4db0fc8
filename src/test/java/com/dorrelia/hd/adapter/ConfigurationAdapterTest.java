package com.dorrelia.hd.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.NumberPicker;

import antistatic.spinnerwheel.AbstractWheel;

import com.dorrelia.hd.CardFolder;
import com.dorrelia.hd.R;
import com.dorrelia.hd.common.CameraConfigInfo;
import com.dorrelia.hd.common.CameraConfigManager;
import com.dorrelia.hd.general.GeneralDataManager;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationAdapterTest {
	private Application app;
	private File card;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		CardFolder.resetSingletons();
		card = CardFolder.create("AQ501.1.2.0");
		// Building the manager first loads this card, so the lists that subList reads carry this
		// card's values.
		CameraConfigManager.getInstance(card.getPath(), app.getContentResolver(), app);
	}

	/** The sub-list under the general row with this title, as GeneralFragment shows it. */
	private ConfigurationAdapter subList(int titleId) {
		List<ListViewItem> top = GeneralDataManager.getInstance().getGeneralList();
		int pos = 0;
		// Linear search by shown title; a title that is not there runs past the end and throws.
		while (!top.get(pos).getTitle().equals(app.getString(titleId))) {
			pos++;
		}
		ConfigurationAdapter adapter = new ConfigurationAdapter(app, app.getResources().getDisplayMetrics());
		adapter.setItems(GeneralDataManager.getInstance().getSubList(pos));
		adapter.setTopPos(pos);
		return adapter;
	}

	private static void userPicks(NumberPicker picker, int value) {
		int old = picker.getValue();
		picker.setValue(value);
		// NumberPicker.setValue does not notify its listener, so the listener the adapter set is
		// called directly with the old and new values, as a user scroll would call it.
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
	}

	private CameraConfigInfo savedConfig() throws Exception {
		// Dropping the singletons forces a fresh read, so the values come from the file on the
		// card and not from memory.
		CardFolder.resetSingletons();
		return CameraConfigManager.getInstance(card.getPath(), app.getContentResolver(), app).getCameraConfigInfo();
	}

	@Test
	public void datePickerRowShowsTheCardDateAndSavesAChange() throws Exception {
		View row = subList(R.string.title_date_and_time).getView(2, null, null);
		NumberPicker year = (NumberPicker) row.findViewById(R.id.date_year);
		NumberPicker month = (NumberPicker) row.findViewById(R.id.date_month);
		NumberPicker day = (NumberPicker) row.findViewById(R.id.date_day);
		assertEquals(2024, year.getValue());
		assertEquals(3, month.getValue());
		assertEquals(7, day.getValue());

		// Month 2 of 2024, a leap year, caps the day picker at 29, and day 7 stays.
		userPicks(month, 2);
		assertEquals(29, day.getMaxValue());
		// A year change saves the whole date, keeping the month and day picked before.
		userPicks(year, 2031);

		CameraConfigInfo saved = savedConfig();
		assertEquals(2031, saved.uiYear);
		assertEquals(2, saved.uiMon);
		assertEquals(7, saved.uiDay);
	}

	@Test
	public void timePickerRowShowsTheCardTimeAndSavesAChange() throws Exception {
		View row = subList(R.string.title_date_and_time).getView(4, null, null);
		NumberPicker hours = (NumberPicker) row.findViewById(R.id.time_hours);
		NumberPicker minutes = (NumberPicker) row.findViewById(R.id.time_minutes);
		assertEquals(9, hours.getValue());
		assertEquals(5, minutes.getValue());

		userPicks(hours, 21);

		CameraConfigInfo saved = savedConfig();
		assertEquals(21, saved.uiHour);
		assertEquals(5, saved.uiMin);
	}

	@Test
	public void wheelRowMarksTheCardValueAndSavesAPick() throws Exception {
		View row = subList(R.string.title_advanced_image_settings).getView(1, null, null);
		AbstractWheel wheel = (AbstractWheel) row.findViewById(R.id.whv_fiveselect);
		// The wheel has 13 entries, with the card's value marked at the middle index 6; clicking
		// index 7 moves the mark one step and saves exposure code 5.
		assertEquals(13, wheel.getChildCount());
		assertEquals(true, wheel.getChildAt(6).isSelected());

		wheel.getChildAt(7).performClick();

		assertEquals(true, wheel.getChildAt(7).isSelected());
		assertEquals(false, wheel.getChildAt(6).isSelected());
		assertEquals(5, savedConfig().uiMovExposure);
	}
}
