/*
 * The start, with Robolectric as the Android host: a phone with the camera plugged in over USB
 * (vendor 0x0603, product 0x8611), a copy of stubs/camera-sd mounted as its card, and the vendor
 * server stand-in answering for the vendor's hosts. It starts the launcher activity named in the
 * manifest and prints the screen's texts, top to bottom. Not part of the test run; it asserts
 * nothing. Run it with: mvn -B -q test -Dtest=start.Start
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vendor.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class Start {
	/** A storage volume mounted at dir, as a card reader or the camera over OTG shows it. */
	public static void mount(File dir) {
		StorageVolume volume = new StorageVolume(dir.getName(), dir, dir, "card", false, true, false, false, false, 0,
				UserHandle.CURRENT, null, dir.getName(), Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(volume);
	}

	/** The camera plugged in over USB, as the phone lists it. */
	public static void attachCamera() {
		UsbDevice camera = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0603, 0x8611, 0, 0, 0, "DorreLia", "DorreLia HD",
				"1.0", new UsbConfiguration[0], "0", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return "0";
					}
				});
		UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
		shadowOf(usb).addOrUpdateUsbDevice(camera, true);
	}

	@Test
	public void start() throws Exception {
		new VendorServer().start();
		File card = Files.createTempDirectory("camera-sd").toFile();
		for (File f : new File("stubs/camera-sd").listFiles()) {
			Files.copy(f.toPath(), new File(card, f.getName()).toPath());
		}
		mount(card);
		attachCamera();

		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
				launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

		List<TextView> texts = new ArrayList<TextView>();
		collect(activity.getWindow().getDecorView(), texts);
		texts.sort(Comparator.comparingInt((TextView t) -> onScreen(t).top).thenComparingInt(t -> onScreen(t).left));
		System.out.println("== " + activity.getClass().getSimpleName());
		for (TextView t : texts) {
			System.out.println(t.getText());
		}
	}

	/** The TextViews with text that show on the screen. */
	private static void collect(View view, List<TextView> texts) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0 && view.getGlobalVisibleRect(new Rect())) {
			texts.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Where the view shows on the screen. */
	private static Rect onScreen(View view) {
		Rect r = new Rect();
		view.getGlobalVisibleRect(r);
		return r;
	}
}
