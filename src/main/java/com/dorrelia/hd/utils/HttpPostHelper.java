/*
 * Runnable that sends a string as an HTTP POST body when run() is called and prints each step, the
 * status and the response to standard output. The constructor only stores the URL and body;
 * nothing is sent until run() is invoked, on whatever thread calls it. The response body is read
 * only for status 200 and is only printed. Failures end as a printed stack trace and never reach
 * the caller, which gets no result back.
 */
package com.dorrelia.hd.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPostHelper implements Runnable {

    /**
     * Set once by the constructor and read on each run, so running the same instance again sends
     * the same request.
     */
    private String serverurl;
    private String jsonStr;

    public HttpPostHelper(String serverurl, String jsonStr) {
        this.serverurl = serverurl;
        this.jsonStr = jsonStr;
    }

    public void run() {
        System.out.println("sending report on json");
        System.out.println("sending" + serverurl);
        System.out.println("sending" + jsonStr);
        try {
            URL url = new URL(serverurl);
            HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("POST");
            System.out.println("sending post");
            // Unlike HttpJSONPoster, the body is the string's bytes in the default charset, with
            // no Base64 step.
            byte[] jsonStringBytes = jsonStr.getBytes();
            // The length is taken from the same byte array that is written, so the header matches
            // the body.
            httpConn.setRequestProperty("Content-length", "" + jsonStringBytes.length);
            httpConn.setRequestProperty("Content-Type", "application/octet-stream");
            httpConn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            httpConn.setRequestProperty("Charset", "UTF-8");
            System.out.println("sending header");
            OutputStream outputStream = httpConn.getOutputStream();

            outputStream.write(jsonStringBytes);
            outputStream.close();
            System.out.println("sending finshed");
            int responseCode = httpConn.getResponseCode();// 调用此方法就不必再使用conn.connect()方法
            System.out.println("response:" + responseCode);
            // For any other status only the code printed above is reported; the body is not read.
            if (200 == responseCode) {
                StringBuffer sb = new StringBuffer();
                String readLine;
                BufferedReader responseReader=new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine).append("\n");
                }
                responseReader.close();
                System.out.println("response:" + sb.toString());
            }
        } catch (Exception ex) {
            // Malformed URLs, connection errors and I/O errors all stop here and are only printed.
            ex.printStackTrace();
        }
    }

}
