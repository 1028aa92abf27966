/*
 * Passes each hostname check to HttpsURLConnection's default verifier as it stands at call time,
 * so later changes to that default take effect.
 */
package com.vallemex.photo.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class SystemHostnameVerifier implements HostnameVerifier {
	@Override
	public final boolean verify(String host, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
	}
}
