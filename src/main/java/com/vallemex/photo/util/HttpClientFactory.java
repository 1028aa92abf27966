package com.vallemex.photo.util;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Builds a new HttpClient on every call. http and https go through HttpClient's default scheme
 * registry, so https servers are checked against the system's trusted CAs and host names.
 */
public final class HttpClientFactory {

	public static HttpClient create() {
		return createClient(20000, 30000);
	}

	public static HttpClient createWithTimeout(Context context, int timeout) {
		return createClient(timeout, timeout);
	}

	public static HttpClient createWithTimeouts(int connectTimeout, int socketTimeout) {
		return createClient(connectTimeout, socketTimeout);
	}

	public static HttpClient createClient(int connectTimeout, int socketTimeout) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		HttpConnectionParams.setSoTimeout(params, socketTimeout);
		return httpClient;
	}
}
