package com.dorrelia.hd;

import com.dorrelia.hd.common.CameraConfigManager;
import com.dorrelia.hd.general.GeneralDataManager;
import com.dorrelia.hd.more.MoreDataManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * A camera's SD card for tests: a folder holding DUMPCFGINFO.bin as the camera writes it.
 */
public class CardFolder {
	/** Index of each setting among the dump's 49 little-endian ints. */
	public static final int P_SIZE = 0, M_CYCLIC_REC = 8, DATE_FORMAT = 29, YEAR = 35, MON = 36, DAY = 37, HOUR = 38, MIN = 39,
			AUTO_REC = 42, MOV_EXPOSURE = 44;

	/** The settings the sample dump holds: 2024-03-07 09:05, exposure "0" (code 6). */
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

	/** A copy of the sample card in stubs/camera-sd, its dump saying the given firmware version. */
	public static File create(String firmware) throws IOException {
		File dir = Files.createTempDirectory("camera-sd").toFile();
		byte[] dump = Files.readAllBytes(new File("stubs/camera-sd/DUMPCFGINFO.bin").toPath());
		Arrays.fill(dump, 40, 72, (byte) 0);
		System.arraycopy(firmware.getBytes(), 0, dump, 40, firmware.length());
		Files.write(new File(dir, "DUMPCFGINFO.bin").toPath(), dump);
		return dir;
	}

	/** The app keeps one config manager and one general and one More data manager per process. */
	public static void resetSingletons() throws Exception {
		for (Class<?> cls : new Class<?>[] { CameraConfigManager.class, GeneralDataManager.class, MoreDataManager.class }) {
			Field instance = cls.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}
}
