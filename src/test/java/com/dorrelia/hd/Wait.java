package com.dorrelia.hd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * The app's tasks talk to the server on worker threads and post back to the main looper: lets both
 * run until a condition holds, for ten seconds at most.
 */
public class Wait {
	public static void until(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("still waiting after ten seconds");
			}
			Thread.sleep(20);
		}
	}
}
