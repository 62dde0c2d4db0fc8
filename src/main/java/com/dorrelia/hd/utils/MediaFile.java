package com.dorrelia.hd.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a file through the MediaStore, for places the app may not write to directly.
 */
public class MediaFile {
	private final ContentResolver contentResolver;
	private final File file;

	public MediaFile(ContentResolver contentResolver, File file) {
		this.contentResolver = contentResolver;
		this.file = file;
	}

	/**
	 * Registers the file's path with the MediaStore and opens a stream onto it.
	 */
	public OutputStream write() throws IOException {
		Uri filesUri = MediaStore.Files.getContentUri("external");
		String path = file.getAbsolutePath();
		contentResolver.delete(filesUri, MediaStore.MediaColumns.DATA + "=?", new String[] { path });
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		Uri uri = contentResolver.insert(filesUri, values);
		if (uri == null) {
			throw new IOException("MediaStore refused " + path);
		}
		OutputStream out = contentResolver.openOutputStream(uri);
		if (out == null) {
			throw new IOException("no stream for " + path);
		}
		return out;
	}
}
