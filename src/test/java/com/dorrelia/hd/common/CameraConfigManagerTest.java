/*
 * Checks how CameraConfigManager loads and saves a card's camera settings. With no DCTCONFIG.bin,
 * or one of the wrong length, it reads the card's dump. A 380-byte file with a bad header, or a
 * folder with no files at all, yields defaults that are written out at once. saveFile writes the
 * 380-byte file, which later opens read back. Each open goes through fresh singletons, so every
 * read comes from the files on the card.
 */
package com.dorrelia.hd.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.dorrelia.hd.CardFolder;
import com.dorrelia.hd.more.MoreDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraConfigManagerTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		CardFolder.resetSingletons();
	}

	private CameraConfigManager open(File card) throws Exception {
		CardFolder.resetSingletons();
		return CameraConfigManager.getInstance(card.getPath(), app.getContentResolver(), app);
	}

	@Test
	public void readsTheCameraDump() throws Exception {
		File card = CardFolder.create("AQ501.1.2.0");
		CameraConfigManager ccm = open(card);

		CameraConfigInfo info = ccm.getCameraConfigInfo();
		assertEquals(7, info.uiPSizeDef);
		assertEquals(2024, info.uiYear);
		assertEquals(0, info.uiAutoSync);
		assertEquals("AQ501.1.2.0", ccm.getFirmwareVersion());
		assertEquals("1280x960", ccm.getPhotoMenus().get(0).getSelectV());
		assertEquals("1.2.0", ccm.getMoreMenus().get(1).getSelectV());
		// Reading the dump alone creates no DCTCONFIG.bin.
		assertFalse(new File(card, "DCTCONFIG.bin").exists());
	}

	@Test
	public void saveFileWritesDctConfigThatIsReadBack() throws Exception {
		File card = CardFolder.create("AQ501.1.2.0");
		CameraConfigManager ccm = open(card);
		ccm.setSelectedValue(201, "0.3");
		ccm.setSelectedValue(167, "OFF");
		assertEquals(true, ccm.saveFile());

		byte[] dct = Files.readAllBytes(new File(card, "DCTCONFIG.bin").toPath());
		// The file is 380 bytes, with the same 8-byte header string at both ends, at offsets 0 and
		// 372.
		assertEquals(380, dct.length);
		assertArrayEquals("Roral008".getBytes(), Arrays.copyOfRange(dct, 0, 8));
		assertArrayEquals("Roral008".getBytes(), Arrays.copyOfRange(dct, 372, 380));
		// The year sits at 16 + 160 + 35 * 4 = 316, as four little-endian bytes, with the top bit
		// set on 2024.
		int storedYear = ByteBuffer.wrap(dct, 16 + 160 + 35 * 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
		assertEquals(2024 | (1 << 31), storedYear);

		// Reopening reads the saved file: the two set values come back as exposure 5 and auto-sync
		// 1, the year comes back without its top bit, and the version is kept.
		CameraConfigInfo reread = open(card).getCameraConfigInfo();
		assertEquals(5, reread.uiMovExposure);
		assertEquals(1, reread.uiAutoSync);
		assertEquals(2024, reread.uiYear);
		assertEquals("AQ501.1.2.0", open(card).getFirmwareVersion());
	}

	@Test
	public void aDctConfigOfTheWrongLengthGivesWayToTheDump() throws Exception {
		File card = CardFolder.create("AQ501.1.2.0");
		// A 100-byte file is not the 380 bytes expected, so the dump's picture size 7 is used.
		Files.write(new File(card, "DCTCONFIG.bin").toPath(), new byte[100]);

		assertEquals(7, open(card).getCameraConfigInfo().uiPSizeDef);
	}

	@Test
	public void aBadHeaderOrNoFileFallsBackToDefaultsAndSavesThem() throws Exception {
		File card = CardFolder.create("AQ501.1.2.0");
		File dct = new File(card, "DCTCONFIG.bin");
		try (FileOutputStream out = new FileOutputStream(dct)) {
			// The length is right but the header is wrong: defaults replace even the dump, and the
			// file is rewritten with the proper header.
			out.write("Bad!Head".getBytes());
			out.write(new byte[372]);
		}
		CameraConfigInfo info = open(card).getCameraConfigInfo();
		assertEquals(6, info.uiMovExposure);
		assertEquals(3, info.uiPSizeDef);
		assertArrayEquals("Roral008".getBytes(), Arrays.copyOfRange(Files.readAllBytes(dct.toPath()), 0, 8));

		File empty = Files.createTempDirectory("empty-sd").toFile();
		// A folder with no files also gets defaults and a full 380-byte file.
		assertEquals(1, open(empty).getCameraConfigInfo().uiAutoSync);
		assertEquals(380, new File(empty, "DCTCONFIG.bin").length());

		// No card path: no config, and the More list keeps its built-in rows.
		CardFolder.resetSingletons();
		CameraConfigManager.getInstance(null, app.getContentResolver(), app);
		assertEquals(4, MoreDataManager.getInstance().getMoreList().size());
	}

	@Test
	public void setSelectedValueMapsShownTextToStoredCodes() throws Exception {
		CameraConfigManager ccm = open(CardFolder.create("AQ501.1.2.0"));
		CameraConfigInfo info = ccm.getCameraConfigInfo();

		// Each item id maps the shown label to a stored code, e.g. sharpness -2 stores 3 and
		// 640x480 stores 6; for id 166, ON stores 0.
		ccm.setSelectedValue(200, "-2");
		assertEquals(3, info.uiMovSharp);
		ccm.setSelectedValue(30, "640x480");
		assertEquals(6, info.uiPSizeDef);
		ccm.setSelectedValue(62, "15 minutes");
		assertEquals(4, info.uiMCyclicRec);
		ccm.setSelectedValue(32, "OFF");
		assertEquals(0, info.uiPStamp);
		ccm.setSelectedValue(166, "ON");
		assertEquals(0, info.uiAutoRec);
		// An unknown label ends as code 0, and a year that does not parse leaves 2024 in place.
		ccm.setSelectedValue(205, "no such label");
		assertEquals(0, info.uiMovWB);
		ccm.setSelectedValue(159, "not a year");
		assertEquals(2024, info.uiYear);
	}
}
