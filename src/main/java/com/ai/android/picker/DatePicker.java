/*
 * Three NumberPickers for year (1970–2099), month (1–12) and day, where the day's maximum follows
 * the chosen month and year. A change to any picker first recomputes that maximum, then sends the
 * zero-padded date to every listener in the order they were added. setCalendar moves the pickers
 * without notifying anyone, since NumberPicker.setValue doesn't fire the change listener.
 */
package com.ai.android.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.dorrelia.hd.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Year, month and day pickers. Each change the user makes is passed to the listeners as
 * "yyyy-MM-dd".
 */
public class DatePicker extends FrameLayout implements NumberPicker.OnValueChangeListener {
	private final NumberPicker year;
	private final NumberPicker month;
	private final NumberPicker day;
	private final List<OnDateChangeListener> listeners = new ArrayList<OnDateChangeListener>();

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.date_picker, this, true);
		year = (NumberPicker) findViewById(R.id.date_year);
		month = (NumberPicker) findViewById(R.id.date_month);
		day = (NumberPicker) findViewById(R.id.date_day);
		year.setMinValue(1970);
		year.setMaxValue(2099);
		month.setMinValue(1);
		month.setMaxValue(12);
		day.setMinValue(1);
		// Gives the day picker its range before anything is shown. Year and month sit at their
		// minimums here, so January 1970 sets the maximum to 31.
		updateDays();
		year.setOnValueChangedListener(this);
		month.setOnValueChangedListener(this);
		day.setOnValueChangedListener(this);
	}

	public void setCalendar(Calendar calendar) {
		year.setValue(calendar.get(Calendar.YEAR));
		month.setValue(calendar.get(Calendar.MONTH) + 1);
		// The day range has to match the new month before the day is set. Otherwise a day beyond
		// the old month's maximum would not be taken as given.
		updateDays();
		day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
	}

	public void addDateChangeListener(OnDateChangeListener listener) {
		listeners.add(listener);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Runs first so that a day past the new month's end is lowered before the date is read.
		// Switching 2024-01-31 to February drops the maximum to 29, and NumberPicker pulls the day
		// down to 29.
		updateDays();
		String date = String.format(Locale.US, "%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue());
		for (OnDateChangeListener listener : listeners) {
			listener.onDateChanged(date);
		}
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() drops the current time of day so only the year, the month and day 1 count.
		// Calendar months are 0-based, hence the -1.
		calendar.set(year.getValue(), month.getValue() - 1, 1);
		day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}
}
