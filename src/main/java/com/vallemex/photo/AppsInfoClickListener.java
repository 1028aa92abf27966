package com.vallemex.photo;

import android.preference.Preference;

/**
 * <p>
 * AppsInfoClickListener class.
 * </p>
 */
final class AppsInfoClickListener implements Preference.OnPreferenceClickListener {

  /**
   * <p>
   * Constructor for AppsInfoClickListener.
   * </p>
   *
   * @param settingActivity a {@link SettingActivity} object.
   */
  AppsInfoClickListener(final SettingActivity settingActivity) {
    activity = settingActivity;
  }

  /** The activity. */
  final SettingActivity activity;

  @Override
  public boolean onPreferenceClick(final Preference preference) {
    // The dialog is created on the first click and reused afterwards, so later clicks show the
    // same instance.
    if (activity.dialog == null) {
      activity.dialog = new AppsInfoDialog(activity, activity.context);
    }
    activity.dialog.show();
    return true;
  }
}
