// Plain stand-in for the sign-in service SDK (its client).
// authorize completes at once with a fixed token that the replacement server accepts.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {
	private final String appId;
	private String accessToken = null;
	private long accessExpires = 0;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/** Signs in at once and hands the result to the listener's onComplete. */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", "stub-fb-access-token");
		values.putString("expires_in", "0");
		accessToken = values.getString("access_token");
		// "0" means the token never expires.
		accessExpires = 0;
		listener.onComplete(values);
	}

	/** Nothing is started in another activity, so there is nothing to finish. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** The expiry time in ms (0 = never). */
	public long getAccessExpires() {
		return accessExpires;
	}

	public String getAppId() {
		return appId;
	}

	// Plain stand-in for the sign-in service SDK: the listener of an authorize call.
	public interface DialogListener {
		/** Cancelled. */
		void onCancel();

		/** Completed, with the reply values. */
		void onComplete(Bundle values);

		/** Dialog error. */
		void onError(DialogError error);

		/** Service error. */
		void onFacebookError(FacebookError error);
	}
}
