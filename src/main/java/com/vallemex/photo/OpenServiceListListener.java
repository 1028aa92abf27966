package com.vallemex.photo;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the service list settings screen when the preference is clicked.
 */
final class OpenServiceListListener implements Preference.OnPreferenceClickListener {
  OpenServiceListListener(final SettingActivity settingActivity) {
    activity = settingActivity;
  }
  final SettingActivity activity;
  /**
   * Opens the service list screen. Returning true marks the click as handled.
   */
  @Override
  public boolean onPreferenceClick(Preference preference) {
    activity.startActivity(new Intent(activity, SettingServiceListActivity.class));
    return true;
  }
}
