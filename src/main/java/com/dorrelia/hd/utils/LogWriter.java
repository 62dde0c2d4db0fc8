package com.dorrelia.hd.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log file, one for the whole process. open hands out the single writer; a print after
 * close opens the file again for appending.
 */
public class LogWriter {
	private static LogWriter instance = null;
	private Writer writer = null;
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	private LogWriter() {
	}

	public static File getLogFile() {
		return new File(Environment.getExternalStorageDirectory(), "DorreLiaHD/dorrelia.log");
	}

	/**
	 * Opens the log file for appending, creating its folder; throws when it can't.
	 */
	public static synchronized LogWriter open() throws IOException {
		if (instance == null) {
			instance = new LogWriter();
		}
		instance.ensureOpen();
		return instance;
	}

	private void ensureOpen() throws IOException {
		if (writer == null) {
			File file = getLogFile();
			File dir = file.getParentFile();
			if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("cannot create " + dir);
			}
			writer = new FileWriter(file, true);
		}
	}

	public void print(Class cls, String msg) throws IOException {
		print(cls.getSimpleName() + ": " + msg);
	}

	public synchronized void print(String msg) throws IOException {
		ensureOpen();
		writer.write(timeFormat.format(new Date()) + " " + msg + "\n");
		writer.flush();
	}

	public synchronized void close() throws IOException {
		if (writer != null) {
			try {
				writer.close();
			} finally {
				writer = null;
			}
		}
	}
}
