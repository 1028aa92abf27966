/*
 * Asks for confirmation before clearing the cache: Yes hands off to ClearCacheConfirmListener,
 * which sets the MainTabActivity session and sync flags and then runs ClearCacheTask, while Cancel
 * only dismisses the dialog.
 */
package com.vallemex.photo;

import android.app.AlertDialog;
import android.preference.Preference;

/**
 * <p>
 * ClearCacheClickListener class.
 * </p>
 */
final class ClearCacheClickListener implements Preference.OnPreferenceClickListener {

  /**
   * <p>
   * Constructor for ClearCacheClickListener.
   * </p>
   *
   * @param settingActivity a {@link SettingActivity} object.
   */
  ClearCacheClickListener(final SettingActivity settingActivity) {
    activity = settingActivity;
  }

  /** The activity. */
  final SettingActivity activity;

  @Override
  public boolean onPreferenceClick(final Preference preference) {
    new AlertDialog.Builder(activity).setPositiveButton(activity.getString(R.string.label_common_yes), new ClearCacheConfirmListener(
        this)).setNegativeButton(activity.getString(R.string.label_common_cancel), new ClearCacheCancelListener(this)).setTitle("Clear Cache")
        .setMessage("This will remove your Photo Connect cached photos from this device. Are you sure?").show();
    // Returning true marks the click as handled by this listener.
    return true;
  }
}
