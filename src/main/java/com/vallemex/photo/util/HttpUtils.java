/*
 * Sends GET and POST requests through HttpClient instances from HttpClientFactory and returns the
 * response body as a string or a stream. A separate helper opens an HttpsURLConnection for a form
 * POST. Each HttpClient-based call builds a new client, and the status code is not inspected, so a
 * non-2xx response body is returned like any other.
 */
package com.vallemex.photo.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Sends the session id in the "x-vallemex-mapi-sid" header. A blank url or sid throws IOException
 * before any network I/O.
 */
public class HttpUtils {
	public static final String TAG = HttpUtils.class.getSimpleName();
	
	/**
	 * Public entry point for openStream; the caller owns the returned stream and must close it to
	 * release the connection.
	 */
	public static InputStream getStream(Context context, String url, String sid) throws IOException {
		return openStream(context, url, sid);
	}
	
	public static String getStringWithSid(String url, String sid) throws IOException {
		if (StringUtils.isBlank(url) || StringUtils.isBlank(sid))
			throw new IOException("url or sid is null");

		HttpGet getRequest = null;
		String response = null;

		HttpClient httpClient = HttpClientFactory.create();
		getRequest = new HttpGet(url);
		getRequest.addHeader("x-vallemex-mapi-sid", sid);
		
		HttpResponse httpResponse = httpClient.execute(getRequest);
		HttpEntity entity = httpResponse.getEntity();
		// Decodes the body as UTF-8 when the response declares no charset.
		response = EntityUtils.toString(entity, "UTF-8");
		
		return response;
	}
	
	public static String getStringWithContext(Context context, String url, String sid, int timeout) throws IOException {
		if (StringUtils.isBlank(url) || StringUtils.isBlank(sid))
			throw new IOException("url or sid is null");

		HttpGet getRequest = null;
		String response = null;

		// Unlike getStringWithSid, the client comes from createWithTimeout with the context and
		// the caller's timeout.
		HttpClient httpClient = HttpClientFactory.createWithTimeout(context, timeout);
		
		getRequest = new HttpGet(url);
		getRequest.addHeader("x-vallemex-mapi-sid", sid);
		
		HttpResponse httpResponse = httpClient.execute(getRequest);
		HttpEntity entity = httpResponse.getEntity();
		response = EntityUtils.toString(entity, "UTF-8");
		
		return response;
	}

	public static String postStringWithSid(String url, String sid) throws IOException {
		if (StringUtils.isBlank(url) || StringUtils.isBlank(sid))
			throw new IOException("url or sid is null");

		HttpPost postRequest = null;
		String response = null;

		HttpClient httpClient = HttpClientFactory.create();
		postRequest = new HttpPost(url);
		postRequest.addHeader("x-vallemex-mapi-sid", sid);
		
		HttpResponse httpResponse = httpClient.execute(postRequest);
		HttpEntity entity = httpResponse.getEntity();
		// Without a charset argument, EntityUtils falls back to its library default when the
		// response names none, unlike the UTF-8 GET helpers.
		response = EntityUtils.toString(entity);
		
		return response;
	}

	public static String postFormWithSid(String url, String sid, ArrayList params) throws IOException {
		// params must be non-empty and hold NameValuePair elements, which UrlEncodedFormEntity
		// encodes as UTF-8 form fields in list order.
		if (StringUtils.isBlank(url) || StringUtils.isBlank(sid) || (params==null || params.size()==0))
			throw new IOException("url, sid or params is null");

		HttpPost postRequest = null;
		String response = null;

		HttpClient httpClient = HttpClientFactory.create();
		postRequest = new HttpPost(url);
		postRequest.addHeader("x-vallemex-mapi-sid", sid);
		
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		postRequest.setEntity(entity);

		HttpResponse httpResponse = httpClient.execute(postRequest);
		response = EntityUtils.toString(httpResponse.getEntity());
		
		return response;
	}

	/**
	 * The only request helper here that sends no session header; a blank url or empty params still
	 * throws IOException before any I/O.
	 */
	public static String postForm(String url, ArrayList params, int timeout) throws IOException
	{
		if (StringUtils.isBlank(url) || (params==null || params.size()==0))
			throw new IOException("url or params is null");

		HttpPost postRequest = null;
		String response = null;

		// Passes a fixed 20000 together with the caller's timeout to createWithTimeouts, as
		// getStringWithTimeout does.
		HttpClient httpClient = HttpClientFactory.createWithTimeouts(20000, timeout);
		postRequest = new HttpPost(url);
		
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		postRequest.setEntity(entity);

		HttpResponse httpResponse = httpClient.execute(postRequest);
		response = EntityUtils.toString(httpResponse.getEntity());
		
		return response;
	}

	public static String getStringWithTimeout(String url, String sid, int timeout) throws IOException {
		if (StringUtils.isBlank(url) || StringUtils.isBlank(sid))
			throw new IOException("url or sid is null");

		HttpGet getRequest = null;
		String response = null;

		HttpClient httpClient = HttpClientFactory.createWithTimeouts(20000, timeout);
		getRequest = new HttpGet(url);
		getRequest.addHeader("x-vallemex-mapi-sid", sid);
		
		HttpResponse httpResponse = httpClient.execute(getRequest);
		HttpEntity entity = httpResponse.getEntity();
		response = EntityUtils.toString(entity, "UTF-8");
		
		return response;
	}
	
	private static InputStream openStream(Context context, String url, String sid) throws IOException {
		// A null context is rejected with the same IOException as a blank url or sid.
		if (context == null || StringUtils.isBlank(url) || StringUtils.isBlank(sid))
			throw new IOException("url or sid is null");

		InputStream in = null;
		HttpGet getRequest = null;
		// Passes a fixed 60000 to createWithTimeout, whatever the caller needs.
		HttpClient httpClient =HttpClientFactory.createWithTimeout(context, 60000);
		getRequest = new HttpGet(url);
		getRequest.addHeader("x-vallemex-mapi-sid", sid);
		HttpResponse response = httpClient.execute(getRequest);
		in = response.getEntity().getContent();
		
		return in;
	}

	/**
	 * Opens a form POST with the session header and a 10-second read timeout, and connects before
	 * returning. The caller then writes the body through getOutputStream and reads the response. A
	 * URL that is not HTTPS fails the cast with ClassCastException, and a malformed one throws
	 * MalformedURLException.
	 */
	public static HttpsURLConnection openPostConnection(String targetUrl, String sid) throws IOException
	{
		HttpsURLConnection httpsConn = null;
		URL url = null;

		url = new URL(targetUrl);

		httpsConn = (HttpsURLConnection) url.openConnection();
		httpsConn.setRequestMethod("POST");
		httpsConn.setRequestProperty("x-vallemex-mapi-sid", sid);
		httpsConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	    httpsConn.setUseCaches(true);
	    httpsConn.setDoInput(true);
	    httpsConn.setDoOutput(true);
	    httpsConn.setReadTimeout(10000);

	    httpsConn.connect();
		
		return httpsConn;
	}
}
