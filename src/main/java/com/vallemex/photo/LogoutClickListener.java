package com.vallemex.photo;

import android.app.AlertDialog;
import android.preference.Preference;

/**
 * <p>
 * LogoutClickListener class.
 * </p>
 */
final class LogoutClickListener implements Preference.OnPreferenceClickListener {

  /**
   * <p>
   * Constructor for LogoutClickListener.
   * </p>
   *
   * @param settingActivity a {@link SettingActivity} object.
   */
  LogoutClickListener(final SettingActivity settingActivity) {
    activity = settingActivity;
  }

  /** The activity. */
  final SettingActivity activity;

  @Override
  public boolean onPreferenceClick(final Preference preference) {
    // keep the checkbox checked until the logout is confirmed
    activity.idPref.setChecked(true);

    // Only OK logs out. Cancel just dismisses, and the preference stays checked as set above.
    new AlertDialog.Builder(activity)
        .setPositiveButton("OK", new LogoutConfirmListener(this)).setNegativeButton("Cancel", new LogoutCancelListener(this))
        .setTitle(activity.getString(R.string.label_log_out))
        .setMessage(activity.getString(R.string.message_logout_content)).show();

    // Returning true marks the click as handled.
    return true;
  }
}
