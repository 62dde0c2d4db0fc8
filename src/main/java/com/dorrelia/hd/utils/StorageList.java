/*
 * Asks the StorageManager system service for its volumes and returns the root paths of those that
 * are mounted, read-write or read-only. The array comes back empty when the service is missing or
 * no volume qualifies.
 */
package com.dorrelia.hd.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The root folders of the storage volumes that are mounted now.
 */
public class StorageList {
	private final StorageManager storageManager;

	public StorageList(Context context) {
		storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
	}

	public String[] getVolumePaths() {
		List<String> paths = new ArrayList<String>();
		if (storageManager != null) {
			for (StorageVolume volume : storageManager.getStorageVolumes()) {
				// A volume with no accessible directory returns null here and is skipped.
				File dir = volume.getDirectory();
				if (dir != null && (Environment.MEDIA_MOUNTED.equals(volume.getState())
						|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(volume.getState()))) {
					paths.add(dir.getPath());
				}
			}
		}
		return paths.toArray(new String[0]);
	}
}
