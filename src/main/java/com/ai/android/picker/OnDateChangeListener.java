/*
 * Callback contract for passing a newly chosen date, as a string, to a listener.
 */
package com.ai.android.picker;

public interface OnDateChangeListener {
	public void onDateChanged(String date);
}
