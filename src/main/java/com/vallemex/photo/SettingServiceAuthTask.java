/*
 * Starts the Flickr OAuth sign-in for a service name in the background and, on success, hands that
 * name to LoginCheckTask. The task is run with the name as its only parameter.
 */
package com.vallemex.photo;

import android.os.AsyncTask;

import com.vallemex.photo.api.OAuthClient;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.StringUtils;

final class SettingServiceAuthTask extends AsyncTask {

	final SettingServiceListActivity activity;

	SettingServiceAuthTask(final SettingServiceListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns the given name when startFlickrOAuth completes, and null when there is no network or
	 * it throws; a missing parameter also throws inside the try and yields null.
	 */
	private String authenticate(final String... params) {
		final boolean networkCheck = NetworkUtils.isAnyNetworkConnected(this.activity);

		if (!networkCheck) {
			ToastUtil.showShort(this.activity,
					this.activity.getString(R.string.error_network));
			return null;
		}

		String returnValue = null;

		try {
			OAuthClient.create();

			OAuthClient.startFlickrOAuth(params[0]);

			returnValue = params[0];
		} catch (Exception e) {
			returnValue = null;
			Logger.logError(SettingServiceListActivity.TAG, Logger.logTag, ExceptionUtil.describe(e));
		}

		return returnValue;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		return authenticate((String[]) params);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		final String serviceName = (String) result;

		// A null or blank result starts no login check.
		if (!StringUtils.isBlank(serviceName)) {
			new LoginCheckTask(this.activity).execute(new String[] { serviceName });
		}
	}
}
