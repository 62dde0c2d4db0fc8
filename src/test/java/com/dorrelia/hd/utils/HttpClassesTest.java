/*
 * Checks network helpers against an in-process VendorServer, whose start() points the JVM's HTTP
 * proxy at its loopback port so the app's own hostnames reach it. The test asks for the latest app
 * version, then fetches that file with a Range header. It then calls the plain GET and POST
 * helpers directly on the server's port and posts report JSON twice, reading back what the server
 * kept. The server is stopped in finally so its proxy settings never outlive the test.
 */
package com.dorrelia.hd.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.dorrelia.hd.Wait;
import com.dorrelia.hd.asynctask.OnCheckAppVersion;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vendor.VendorServer;

/** The network classes that nothing in the app calls yet, each working against the server. */
@RunWith(RobolectricTestRunner.class)
public class HttpClassesTest {

	@Test
	public void appVersionCheckHttpHelpersAndPlainPostReachTheServer() throws Exception {
		VendorServer server = new VendorServer();
		server.start();
		// Declared outside try so the last check can reuse it after the server is stopped.
		URL apk;
		try {
			AtomicReference<Bundle> answer = new AtomicReference<Bundle>();
			OnCheckAppVersion check = new OnCheckAppVersion();
			// A failed check still sets a value (an empty Bundle), so the wait ends and the
			// asserts fail rather than hang.
			check.addOnCheckAppVersionListener((ok, bundle) -> answer.set(ok ? bundle : Bundle.EMPTY));
			check.execute(1);
			Wait.until(() -> answer.get() != null);
			assertEquals("1.1", answer.get().getString("version"));
			assertEquals(2, answer.get().getInt("appkey"));

			// The server builds this path from the request's Host header, so it goes back through
			// the proxy.
			apk = new URL(answer.get().getString("path"));
			byte[] served = Files.readAllBytes(new File(VendorServer.DATA, "dorrelia-1.1.apk").toPath());
			HttpURLConnection connection = AppHttp.createHttpConn(apk, AppHttp.METHOD_GET, Collections.singletonMap("Range", "bytes=0-"));
			// For "bytes=0-" the start 0 is below the file length, so the server answers 206 with
			// bytes 0 to n-1, the whole file.
			assertEquals(206, connection.getResponseCode());
			assertArrayEquals(served, connection.getInputStream().readAllBytes());

			String direct = "http://localhost:" + System.getProperty("http.proxyPort");
			// Compared after trim, so surrounding whitespace does not decide the match.
			assertEquals(new String(served).trim(), AppHttp.get(direct + apk.getPath(), null, null).toString());
			assertNull(AppHttp.get(direct + "/download/none.bin", null, null));
			StringBuffer form = AppHttp.post(direct + "/index/api/index/Feedback", null, Collections.singletonMap("content", "form"));
			// A form body is neither JSON nor Base64 of JSON, so the server's parse fails and the
			// state stays 400.
			assertEquals(400, new JSONObject(form.toString()).getInt("state"));

			new HttpPostHelper("http://app.example/index/api/index/Dynamic", "{\"dynamic\":{\"camera_found\":1}}").run();
			// The server keeps accepted bodies in arrival order, so index 0 is this first post.
			assertEquals(1, server.kept("Dynamic").get(0).getJSONObject("dynamic").getInt("camera_found"));

			HttpURLConnection post = AppHttp.createHttpConn(new URL("http://app.example/index/api/index/Dynamic"), AppHttp.METHOD_POST, null);
			post.getOutputStream().write("{\"dynamic\":{\"camera_found\":2}}".getBytes());
			assertEquals(200, new JSONObject(new String(post.getInputStream().readAllBytes())).getInt("state"));
			assertEquals(2, server.kept("Dynamic").get(1).getJSONObject("dynamic").getInt("camera_found"));
		} finally {
			server.stop();
		}
		// With the proxy settings cleared and the server gone, the helper is expected to give
		// null.
		assertNull(AppHttp.createHttpConn(apk, AppHttp.METHOD_GET, null));
	}
}
