/*
 * When the preference is tapped, opens the demo page (its address comes from the url_demo string
 * resource) in whatever app handles ACTION_VIEW for it.
 */
package com.vallemex.photo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

final class DemoLinkClickListener implements Preference.OnPreferenceClickListener {

	final SettingActivity settingActivity;

	DemoLinkClickListener(final SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		try {
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.settingActivity.getString(R.string.url_demo)));
			this.settingActivity.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Logger.logError(SettingActivity.TAG, Logger.logTag, ExceptionUtil.describe(ex));
		}
		return true;
	}
}
