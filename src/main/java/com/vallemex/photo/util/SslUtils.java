/*
 * Installs a TLS socket factory backed by SystemTrustManager as the process-wide default for later
 * HttpsURLConnection instances.
 */
package com.vallemex.photo.util;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class SslUtils {
	public static String TAG = SslUtils.class.getSimpleName();

	final static HostnameVerifier HOSTNAME_VERIFIER = new SystemHostnameVerifier();
	
	public static void initSslSocketFactory() {
		TrustManager[] trustManagers = new TrustManager[]{new SystemTrustManager()};
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustManagers, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			// On failure the stack trace is printed and the previous default factory stays in
			// place.
			e.printStackTrace();
		}			
	}
}
