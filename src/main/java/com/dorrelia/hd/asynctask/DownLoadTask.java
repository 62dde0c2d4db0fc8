/*
 * Streams a file from an HTTP URL into a local path on a background thread, reporting progress and
 * speed to an optional listener and then a success flag. doInBackground takes the URL and path and
 * calls download. download picks an output stream, resolves redirects through createHttpConn, and
 * copies 4 KB chunks until end of stream, a read or write error, or stopDownload clearing isRun.
 * stopDownload also sets isAbnStop, which suppresses the final partial progress report and the
 * finish callback. All listener calls happen on the worker thread.
 */
package com.dorrelia.hd.asynctask;

import android.content.ContentResolver;
import android.os.AsyncTask;

import com.dorrelia.hd.utils.AppHttp;
import com.dorrelia.hd.utils.LogPrinter;
import com.dorrelia.hd.utils.MediaFile;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownLoadTask extends AsyncTask<String, Integer, String> {
	private ContentResolver contentResolver = null;
	private String downloadUrl = null;
	private String savePath = null;
	private OnDownloadListener downloadListener = null;
	/**
	 * Kept in a field so the finally block in download can disconnect it on every exit path.
	 */
	private HttpURLConnection httpUrlConnection = null;
	/**
	 * Volatile because stopDownload writes it from another thread while the copy loop reads it
	 * before each chunk.
	 */
	private volatile boolean isRun = true;
	private volatile boolean isAbnStop = false;

	public DownLoadTask(ContentResolver contentResolver) {
		this.contentResolver = contentResolver;
		isRun = true;
		isAbnStop =false;
	}

	/**
	 * downloadProgress gets a percentage, or 0 when the server gives no length, and a speed in
	 * bits per second of read time.
	 */
	public interface OnDownloadListener {
		void downloadProgress(int progress, int speed);

		void downloadFinsh(boolean finsh);
	}

	@Override
	protected String doInBackground(String... params) {
		boolean ret = false;
		try {
			// params[0] is the URL and params[1] the save path; with fewer than two the index
			// error is caught and the result is false.
			downloadUrl = params[0];
			savePath = params[1];
			ret = download();
		} catch (Exception e) {
			LogPrinter.print("Exception:" + e);
			ret = false;
		} 
		// After stopDownload the listener is not told the download finished, whether or not it
		// succeeded.
		if (downloadListener != null&&isAbnStop==false){
			downloadListener.downloadFinsh(ret);
		}
		isAbnStop =false;
		return null;
	}

	public void addDownloadListener(OnDownloadListener listener) {
		this.downloadListener = listener;
	}
	
	/**
	 * The loop sees the flag only between chunks, so a read already blocked runs until it returns.
	 */
	public void stopDownload(){
		isRun = false;
		isAbnStop =true;
	}

	private boolean download() {
		boolean ret = true;

		if (downloadUrl == null || savePath == null) {
			LogPrinter.print("download-->downloadUrl||savePath is null");
			return false;
		}
		InputStream input = null;
		DataOutputStream dout = null;
		FileOutputStream fop = null;
		try {
			LogPrinter.print("file creating on :" + savePath);
			File f = new File(savePath);
			// A missing file is created first; if creation fails, or an existing file is not
			// writable, the MediaFile stream from the ContentResolver is used instead of a
			// FileOutputStream.
			if (!f.exists()) {
				LogPrinter.print("file not exist:" + savePath);
				boolean isFileCreate = f.createNewFile();
				if (!isFileCreate) {
					LogPrinter.print("file create error on :" + savePath + ", try another one");
					MediaFile mfile = new MediaFile(contentResolver, f);
					dout = new DataOutputStream(mfile.write());
				} else {
					LogPrinter.print("file created:" + savePath);
					fop = new FileOutputStream(f);
					dout = new DataOutputStream(fop);
				}
			} else {
				if (f.canWrite()) {
					LogPrinter.print("file can write:" + savePath);
					fop = new FileOutputStream(f);
					dout = new DataOutputStream(fop);
				} else {
					LogPrinter.print("file create error on :" + savePath + ", try another one");
					MediaFile mfile = new MediaFile(contentResolver, f);
					dout = new DataOutputStream(mfile.write());
				}
			}

			// Range "bytes=0-" always asks for the whole file from the start; no partial resume is
			// attempted.
			Map<String, String> headMap = createHeadParameter();
			httpUrlConnection = createHttpConn(downloadUrl, headMap);
			if (httpUrlConnection == null) {
				LogPrinter.print("download-->createHttpConn is null");
				// Returning here still runs the finally block, which closes the output stream
				// already opened.
				return false;
			}
			// getContentLength gives -1 when the length is unknown; the totalSize > 0 checks then
			// report progress as 0.
			long totalSize = httpUrlConnection.getContentLength();
			LogPrinter.print("download totalSize:" + totalSize);

			input = new BufferedInputStream(httpUrlConnection.getInputStream());
			byte data[] = new byte[1024 * 4];
			long recvSize = 0;
			long sTime = 0;
			long eTime = 0;
			long currDelay = 0;
			long recvSecDelay = 0;
			long count = 0;
			while (isRun) {
				// Only the read call is timed, so write time is excluded from the speed figure.
				sTime = System.nanoTime();
				int everyReadSize = -1;
				try {
					everyReadSize = input.read(data);
				} catch (Exception e) {
					ret = false;
					LogPrinter.print("Exception:" + e);
					break;
				}

				if (everyReadSize == -1) {
					break;
				}

				eTime = System.nanoTime();
				currDelay = eTime - sTime;

				recvSize = recvSize + everyReadSize;
				// Both totals accumulate from the start and are never reset, so each report is an
				// average over the whole download so far.
				recvSecDelay += currDelay;

				count++;
				// A report goes out every 5 reads. Example: 5 reads of 4096 bytes is 20480 bytes;
				// with 0.01 s of read time, speed is 8 * 20480 / 0.01 = 16,384,000, which exceeds
				// the cap and is replaced by 9452000; with totalSize 1,024,000, progress is 20480
				// * 100 / 1,024,000 = 2.
				if (count == 5) {
					double avgSerTime = recvSecDelay / 1E09;
					int speed;
					int progress;
					speed = (int) ((8 * recvSize) / avgSerTime);
					progress = totalSize > 0 ? (int) ((recvSize * 100) / totalSize) : 0;
					if (speed > 10000000) {
						speed = 9452000;
					}

					if (downloadListener != null) {
						downloadListener.downloadProgress(progress, speed);
					}
					count = 0;
				}
				// The chunk is written after any report, so a reported size can include bytes not
				// yet on disk.
				if (dout != null) {
					try {
						dout.write(data, 0, everyReadSize);
						dout.flush();
					} catch (Exception e) {
						ret = false;
						LogPrinter.print("Exception:" + e);
						break;
					}
				}
			}
			// Reports the 1 to 4 reads left since the last report, with no speed cap; skipped
			// after stopDownload.
			if (count > 0 && count < 5 && isAbnStop ==false) {
				double avgSerTime = recvSecDelay / 1E09;
				int speed = (int) ((8 * recvSize) / avgSerTime);
				int progress = totalSize > 0 ? (int) ((recvSize * 100) / totalSize) : 0;
				if (downloadListener != null) {
					downloadListener.downloadProgress(progress, speed);
				}
			}
		} catch (Exception e) {
			LogPrinter.print("Exception:" + e);
			ret = false;
		}  finally {

			try {
				if (httpUrlConnection != null) {
					httpUrlConnection.disconnect();
					httpUrlConnection = null;
				}

				if (input != null) {
					input.close();
				}

				// fop is set only when a FileOutputStream was opened; with the MediaFile stream
				// only dout is closed.
				if (fop != null)
					fop.close();

				if (dout != null)
					dout.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * create the http request parameter.
	 */
	private Map<String, String> createHeadParameter() {
		HashMap<String, String> headParameter = new HashMap<String, String>();
		headParameter.put("User-agent", AppHttp.HTTP_USERAGENT);
		headParameter.put("Connection", "Keep-Alive");
		headParameter.put("Range", "bytes=0-");
		return headParameter;
	}

	/**
	 * create a http connection, following redirects.
	 */
	private HttpURLConnection createHttpConn(String path, Map<String, String> httpHeadParameter) {
		// Follows 3xx responses by reading Location and reconnecting, and returns an open
		// connection only for a 2xx response; any other code, a 3xx without Location, a null
		// connection or an IOException yields null.
		URL url = null;
		boolean isRedirect = false;
		HttpURLConnection connection = null;
		do {
			isRedirect = false;
			try {
				url = new URL(path);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				LogPrinter.print("Exception:" + e);
			}
			connection = AppHttp.createHttpConn(url, AppHttp.METHOD_GET, httpHeadParameter);
			if (connection == null) {
				break;
			}

			try {
				int responseCode = connection.getResponseCode();
				// A redirect disconnects this connection before the loop opens one to the new
				// path.
				if (responseCode >= 300 && responseCode < 400) {

					Map<String, List<String>> headFiled = connection.getHeaderFields();
					if (headFiled != null) {
						path = getRedirectUrl(headFiled);
						if (path != null) {
							isRedirect = true;
						}
					}
					connection.disconnect();
					connection = null;
				} else if (responseCode < 200 || responseCode >= 300) {
					connection.disconnect();
					connection = null;
				}
			} catch (IOException e) {
				connection.disconnect();
				connection = null;
			}
		} while (isRedirect);

		return connection;
	}

	/**
	 * Returns the first value of the Location header, or null when the keys are null, the header
	 * is absent, or the lookup throws.
	 */
	private String getRedirectUrl(Map<String, List<String>> headFiled) {
		String redirectUrl = null;
		String realKey = null;
		try {
			Set<String> headFiledKeySet = headFiled.keySet();
			if (headFiledKeySet == null)
				return redirectUrl;
			realKey = getFieldKey(headFiledKeySet, "Location");
			if (realKey == null)
				return redirectUrl;

			List<String> headFiledList = headFiled.get(realKey);
			if (headFiledList != null)
				redirectUrl = headFiledList.get(0);
		} catch (Exception e) {
			LogPrinter.print("Exception:" + e);
		}

		return redirectUrl;
	}

	/**
	 * Matches ignoring case and returns the key as stored in the map, so the exact key can be used
	 * with get; null if none matches.
	 */
	private String getFieldKey(Set<String> headFiledKeySet, String key) {
		String realkey = null;
		if (headFiledKeySet != null) {
			Iterator<String> iter = headFiledKeySet.iterator();
			while (iter.hasNext()) {
				String headKey = iter.next();
				if (key.equalsIgnoreCase(headKey)) {
					realkey = headKey;
					break;
				}
			}
		}
		return realkey;
	}

}
