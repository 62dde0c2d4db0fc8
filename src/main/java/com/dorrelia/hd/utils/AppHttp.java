/*
 * Static HTTP helpers built on two stacks. get and post run one request through an Apache
 * HttpClient made by getHttpClient, and return the body of a 200 response as a StringBuffer or
 * null otherwise. createHttpConn opens and connects a java.net HttpURLConnection and hands it to
 * the caller to use. Both stacks share the same timeout and attempt constants, and no state is
 * kept between calls. getHost extracts a host name from a URL string.
 */
package com.dorrelia.hd.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class AppHttp {
	public static final String METHOD_GET="GET";
	public static final String METHOD_POST="POST";
	public static final int CONNTIMEOUTMILLIS=15 * 1000;
	public static final int READTIMEOUTMILLIS=10 * 1000;
	public static final int CONNATTEMPTCOUNT=2;
	public static final int STREAMBUFFSIZE=4096;
	public static final String HTTP_USERAGENT="Mozilla/5.0 (Linux; U; Android 2.2; en-us) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
    private static final String TAG="App Http"; 
	/**
	 * Sends one GET with the non-null headMap entries as headers. It returns the body joined into
	 * one StringBuffer with line breaks removed, since readLine drops terminators. Any status
	 * other than 200, or any exception, which is printed and swallowed, gives null.
	 */
	public static StringBuffer get(String targetUrl,Map<String,String> headMap,Map<String,String> ParamsMap){
		StringBuffer ret=null;
		HttpClient httpClient=getHttpClient();
		HttpGet httpGet=new HttpGet(targetUrl);
		InputStream input=null;
		try{
			if(headMap!=null){
				for(String key:headMap.keySet()){
					if(headMap.get(key)!=null){
						httpGet.addHeader(key, headMap.get(key));
					}
				}
			}
			// ParamsMap values go into the request's HttpParams, which configure the client for
			// this request; they are not added to the URL as a query string.
			if(ParamsMap!=null){
				HttpParams hp=new BasicHttpParams();
				for(String key:ParamsMap.keySet()){
					if(ParamsMap.get(key)!=null){
						hp.setParameter(key, ParamsMap.get(key));
					}
				}
				httpGet.setParams(hp);
			}
			HttpResponse httpResponse = httpClient.execute(httpGet);
			Log.i(TAG,"Post response code: "+httpResponse.getStatusLine().getStatusCode());
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            HttpEntity entity = httpResponse.getEntity();  
	            input=entity.getContent();
	            // No charset is given, so the body is decoded with the platform default charset.
	            BufferedReader reader = new BufferedReader(new InputStreamReader(input)); 
	            ret = new StringBuffer();  
	            String line=null;
	            while((line =reader.readLine()) != null){
	            	ret .append(line);  
	            }
	        }
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			try{
				input.close();
			}catch(Exception ignored){
			}
		}
		Log.i(TAG,"Get response: "+ret);
		return ret;
	}
	/**
	 * Sends the non-null bodyMap entries as an application/x-www-form-urlencoded body in UTF-8,
	 * with the non-null headMap entries as headers. It returns the 200 response body joined
	 * without line breaks, or null.
	 */
	public static StringBuffer post(String targetUrl,Map<String,String> headMap,Map<String,String> bodyMap){
		StringBuffer ret=null;
		HttpClient httpClient=getHttpClient();
		HttpPost httpPost = new HttpPost(targetUrl);
		boolean isParameterOk=true,isConnectioned=false;
		InputStream input=null;
		int connectCount=CONNATTEMPTCOUNT;//connection attempts
		try{
			if(headMap!=null){
				for(String key:headMap.keySet()){
					if(headMap.get(key)!=null){
						httpPost.addHeader(key, headMap.get(key));
					}
				}
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if(bodyMap!=null){
				for(String key:bodyMap.keySet()){
					if(bodyMap.get(key)!=null){
						params.add(new BasicNameValuePair(key, bodyMap.get(key)));
					}
				}
			}
			httpPost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
		}catch(Exception ex){
			isParameterOk=false;
			Log.e(TAG,"Set parameters error when http client create Post object");
		}
		if(isParameterOk){
			// With connectCount at 2 the test admits two passes. However, a completed execute of
			// any status sets isConnectioned, and an exception zeroes connectCount, so either
			// outcome ends the loop after the first pass.
			while(!isConnectioned&&(connectCount--)>0){
				try{
					HttpResponse httpResponse = httpClient.execute(httpPost);
					Log.i(TAG,"Post response code: "+httpResponse.getStatusLine().getStatusCode());
					if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			            HttpEntity entity = httpResponse.getEntity();  
			            input=entity.getContent();
			            BufferedReader reader = new BufferedReader(new InputStreamReader(input)); 
			            ret = new StringBuffer();  
			            String line=null;
			            while((line =reader.readLine()) != null){
			            	ret .append(line);  
			            }
			        }
					// Set even for non-200 responses, so such a reply ends the loop with ret still
					// null.
					isConnectioned=true;
				}catch (Exception e){
					connectCount=0;
					e.printStackTrace();
				}finally{
					try{
						input.close();
					}catch(Exception ignored){
					}
				}
			}
		}
		Log.i(TAG,"Post response: "+ret);
		return ret;
	}
		
	/**
	 * Builds a new DefaultHttpClient on every call, so separate get and post calls share no
	 * connections or cookie store.
	 */
	public static HttpClient getHttpClient(){
		BasicHttpParams httpParams = new BasicHttpParams();  
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNTIMEOUTMILLIS); // 设置请求超时15秒  
        HttpConnectionParams.setSoTimeout(httpParams, READTIMEOUTMILLIS); // 设置等待数据超时10秒  
        HttpClient httpClient = new DefaultHttpClient(httpParams);
		return httpClient;
	}
	/**
	 * Returns a connected connection or null. For any method but POST, getResponseCode sends the
	 * request, so the caller gets a connection whose response has already started; a POST
	 * connection is only connected, so the caller writes the body and then reads the response.
	 */
	public static HttpURLConnection createHttpConn(URL url,String methodType,Map<String,String> headParameter){
		HttpURLConnection httpUrlConnection=null;
		boolean isConnectioned=false;
		int attemptCount=CONNATTEMPTCOUNT;
		try {
			httpUrlConnection=(HttpURLConnection) url.openConnection();
			// Redirects are not followed, so a 3xx response reaches the caller as is.
			httpUrlConnection.setInstanceFollowRedirects(false); 
			httpUrlConnection.setConnectTimeout(CONNTIMEOUTMILLIS);
			httpUrlConnection.setReadTimeout(READTIMEOUTMILLIS);
			httpUrlConnection.setRequestMethod(methodType);
			if(METHOD_POST.equals(methodType)){
				httpUrlConnection.setDoOutput(true);
				httpUrlConnection.setDoInput(true); 
				httpUrlConnection.setUseCaches(false); 
				// Chunked streaming sends the POST body in 4096-byte chunks without buffering it
				// to learn its length; it has to be set before connect.
				httpUrlConnection.setChunkedStreamingMode(STREAMBUFFSIZE);
			}
			if(headParameter!=null){
				for(Map.Entry<String,String> entry:headParameter.entrySet()){
					httpUrlConnection.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
		} catch (Exception ex) {
			Log.e(TAG,Log.getStackTraceString(ex));
			httpUrlConnection=null;
		}
		if(httpUrlConnection!=null){
			// Timeouts leave attemptCount untouched and loop again. From 2 the test passes at 2
			// and 1 and fails at 0, giving at most two connect attempts. Any other exception
			// zeroes attemptCount and stops.
			while(!isConnectioned&&(attemptCount--)>0){
				try{
					httpUrlConnection.connect();
					// A POST's response is read only after the caller has written the body.
					if(!METHOD_POST.equals(methodType)){
						Log.i(TAG,"HttpUrlConnection connected,code:"+httpUrlConnection.getResponseCode());
					}
					isConnectioned=true;
					Log.i(TAG,"create connection success!!");
				}catch(ConnectTimeoutException ex){
					Log.e(TAG,"Connect timeout error when create a HttpUrlConnection");
				}catch(SocketTimeoutException ex){
					Log.e(TAG,"Socket timeout error when create a HttpUrlConnection");
				}catch(Exception ex){
					attemptCount=0;
					Log.e(TAG,"Other error when create a HttpUrlConnection");
				}
			}
			if(!isConnectioned&&httpUrlConnection!=null){
					httpUrlConnection.disconnect();
					httpUrlConnection=null;
			}
		}
		return httpUrlConnection;
	}
	public static String getHost(String urlStr){
		String ret=null;
		 try {
			URL url = new URL(urlStr);
			ret = url.getHost();
		} catch (MalformedURLException e) {
		}
		 return ret;
	}
}
