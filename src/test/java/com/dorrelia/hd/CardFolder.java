package com.dorrelia.hd;

import com.dorrelia.hd.common.CameraConfigManager;
import com.dorrelia.hd.general.GeneralDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * A camera's SD card for tests: a folder holding DUMPCFGINFO.bin as the camera writes it.
 */
public class CardFolder {
	/** Index of each setting among the dump's 49 little-endian ints. */
	public static final int P_SIZE = 0, M_CYCLIC_REC = 8, DATE_FORMAT = 29, YEAR = 35, MON = 36, DAY = 37, HOUR = 38, MIN = 39,
			AUTO_REC = 42, MOV_EXPOSURE = 44;

	/** Settings a camera plausibly holds: 2024-03-07 09:05, exposure "0" (code 6). */
	public static int[] settings() {
		int[] v = new int[49];
		v[P_SIZE] = 7;
		v[M_CYCLIC_REC] = 2;
		v[YEAR] = 2024;
		v[MON] = 3;
		v[DAY] = 7;
		v[HOUR] = 9;
		v[MIN] = 5;
		v[AUTO_REC] = 1;
		v[MOV_EXPOSURE] = 6;
		return v;
	}

	public static File create(String firmware, int[] settings) throws IOException {
		File dir = Files.createTempDirectory("camera-sd").toFile();
		ByteBuffer dump = ByteBuffer.allocate(364).order(ByteOrder.LITTLE_ENDIAN);
		dump.put("CFG00001".getBytes());
		dump.put(field("AQ501"));
		dump.put(field(firmware));
		dump.put(new byte[32 * 3]);
		for (int value : settings) {
			dump.putInt(value);
		}
		try (FileOutputStream out = new FileOutputStream(new File(dir, "DUMPCFGINFO.bin"))) {
			out.write(dump.array());
		}
		return dir;
	}

	private static byte[] field(String text) {
		byte[] field = new byte[32];
		System.arraycopy(text.getBytes(), 0, field, 0, text.length());
		return field;
	}

	/** The app keeps one config manager and one general data manager per process. */
	public static void resetSingletons() throws Exception {
		for (Class<?> cls : new Class<?>[] { CameraConfigManager.class, GeneralDataManager.class }) {
			Field instance = cls.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}
}
