/*
 * When the preference is tapped, opens the tutorial from settings, setting
 * TutorialActivity.finishOnNext to true first so the flag is already in place when the tutorial
 * starts.
 */
package com.vallemex.photo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.preference.Preference;

import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

final class TutorialClickListener implements Preference.OnPreferenceClickListener {

	final SettingActivity settingActivity;

	TutorialClickListener(final SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		try {
			// 튜토리얼 액티비티를 시작한다.
			TutorialActivity.finishOnNext = true;
			this.settingActivity.startActivity(new Intent(this.settingActivity.context, TutorialActivity.class));
		} catch (ActivityNotFoundException ex) {
			Logger.logError(SettingActivity.TAG, Logger.logTag, ExceptionUtil.describe(ex));
		}
		return true;
	}
}
