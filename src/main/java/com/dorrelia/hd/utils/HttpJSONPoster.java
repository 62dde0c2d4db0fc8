/*
 * Sends a string to a URL as the body of an HTTP POST, encoded as Base64 text, and returns the
 * response body. The URL, the plain content and the encoded content are written through LogPrinter
 * first. Only status 200 yields a result. Any other status, and any exception along the way,
 * reaches the caller as an IllegalArgumentException that carries the underlying message. The call
 * blocks on network I/O, so on Android it belongs off the main thread.
 */
package com.dorrelia.hd.utils;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpJSONPoster {

    /**
     * Sends the json text, Base64 encoded, to the server and returns the response body.
     */
    public static String postJsonToServer(String serverurl, String jsonStr)
            throws Exception {
        try {
            LogPrinter.print("sending url:" + serverurl);
            LogPrinter.print("sending content:" + jsonStr);
            
            // With Base64.DEFAULT the encoded text is wrapped into lines of 76 characters and ends
            // with a newline, so the body contains line breaks.
            String content=new String(Base64.encode(jsonStr.getBytes(), Base64.DEFAULT));
            LogPrinter.print("sending base64 content:" + content);
            
            URL url = new URL(serverurl);
            HttpURLConnection httpConn = (HttpURLConnection) url
                    .openConnection();
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("POST");

            // The header length is measured on the same byte array that is written, so
            // Content-length matches the body exactly.
            byte[] jsonStringBytes = content.getBytes();

            httpConn.setRequestProperty("Content-length", ""
                    + jsonStringBytes.length);
            httpConn.setRequestProperty("Content-Type",
                    "application/octet-stream");
            httpConn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            httpConn.setRequestProperty("Charset", "UTF-8");

            OutputStream outputStream = httpConn.getOutputStream();

            outputStream.write(jsonStringBytes);
            outputStream.close();

            // This blocks until the server's status line has been read.
            int responseCode = httpConn.getResponseCode();// 调用此方法就不必再使用conn.connect()方法

            if (200 == responseCode) {
                StringBuffer sb = new StringBuffer();
                String readLine;
                BufferedReader responseReader = new BufferedReader(
                        new InputStreamReader(httpConn.getInputStream()));
                // readLine strips line terminators and each line gets "\n" back, so a non-empty
                // result always ends in a newline and CRLF becomes LF.
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine).append("\n");
                }
                responseReader.close();
                return sb.toString();
            } else {
                // This exception is thrown inside the try, so the catch below wraps it again; a
                // 404 reaches the caller as "Exception:Exception: Server response: 404".
                throw new IllegalArgumentException("Exception: Server response: "
                        + responseCode);
            }
        } catch (Exception ex) {
            // The class name and the message are joined with no separator.
            LogPrinter.print(HttpJSONPoster.class.getName() + ex.getMessage());
            throw new IllegalArgumentException("Exception:" + ex.getMessage());

        }
    }

}
