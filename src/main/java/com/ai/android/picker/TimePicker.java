/*
 * Two NumberPickers, hours 0–23 and minutes 0–59. A change to either one sends the zero-padded
 * time of both to every listener, in the order they were added. setCalendar reads HOUR_OF_DAY, so
 * afternoon hours show as 13–23, and it moves the pickers without notifying.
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
 * 24-hour hour and minute pickers. Each change the user makes is passed to the listeners as
 * "HH:mm".
 */
public class TimePicker extends FrameLayout implements NumberPicker.OnValueChangeListener {
	private final NumberPicker hours;
	private final NumberPicker minutes;
	private final List<OnTimeChangeListener> listeners = new ArrayList<OnTimeChangeListener>();

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.time_picker, this, true);
		hours = (NumberPicker) findViewById(R.id.time_hours);
		minutes = (NumberPicker) findViewById(R.id.time_minutes);
		hours.setMinValue(0);
		hours.setMaxValue(23);
		minutes.setMinValue(0);
		minutes.setMaxValue(59);
		hours.setOnValueChangedListener(this);
		minutes.setOnValueChangedListener(this);
	}

	public void setCalendar(Calendar calendar) {
		hours.setValue(calendar.get(Calendar.HOUR_OF_DAY));
		minutes.setValue(calendar.get(Calendar.MINUTE));
	}

	public void addTimeChangeListener(OnTimeChangeListener listener) {
		listeners.add(listener);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Locale.US keeps ASCII digits whatever the device locale is. Hour 9 and minute 5 give
		// "09:05".
		String time = String.format(Locale.US, "%02d:%02d", hours.getValue(), minutes.getValue());
		for (OnTimeChangeListener listener : listeners) {
			listener.onTimeChanged(time);
		}
	}
}
