/*
 * Callback contract for passing a newly chosen time, as a string, to a listener.
 */
package com.ai.android.picker;

public interface OnTimeChangeListener {
    public void onTimeChanged(String text);
}
