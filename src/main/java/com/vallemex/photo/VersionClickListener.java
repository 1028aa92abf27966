package com.vallemex.photo;

import android.app.AlertDialog;
import android.preference.Preference;

/**
 * <p>
 * VersionClickListener class.
 * </p>
 */
final class VersionClickListener implements Preference.OnPreferenceClickListener {

  /**
   * <p>
   * Constructor for VersionClickListener.
   * </p>
   *
   * @param settingActivity a {@link SettingActivity} object.
   */
  VersionClickListener(final SettingActivity settingActivity) {
    activity = settingActivity;
  }

  /** The activity. */
  final SettingActivity activity;

  @Override
  public boolean onPreferenceClick(final Preference preference) {
    // This builder uses activity.context. Its dialog is not cancelable, so only Close dismisses
    // it.
    AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
    builder.setTitle("Version");
    // changelog is read at click time, so it shows the current static value.
    builder.setMessage(SettingActivity.changelog).setCancelable(false).setPositiveButton("Close", new VersionCloseListener(this));
    AlertDialog alert = builder.create();
    alert.show();

    return true;
  }
}
