// Plain stand-in for the sign-in service SDK (its client, under the obfuscated name the app uses).
// authorize completes at once with a fixed token that the replacement server accepts.
package com.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class b {
	private final String appId;
	private String accessToken = null;
	private long accessExpires = 0;

	public b(String appId) {
		this.appId = appId;
	}

	/** authorize: signs in at once and hands the result to the listener's complete callback. */
	public void a(Activity activity, String[] permissions, d listener) {
		Bundle values = new Bundle();
		values.putString("access_token", "stub-fb-access-token");
		values.putString("expires_in", "0");
		accessToken = values.getString("access_token");
		// "0" means the token never expires.
		accessExpires = 0;
		listener.a(values);
	}

	/** authorize result callback: nothing is started in another activity, so there is nothing to finish. */
	public void a(int requestCode, int resultCode, Intent data) {
	}

	/** Whether the session is valid. */
	public boolean a() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/** The access token. */
	public String b() {
		return accessToken;
	}

	/** The expiry time in ms (0 = never). */
	public long c() {
		return accessExpires;
	}

	/** The app id. */
	public String d() {
		return appId;
	}
}
