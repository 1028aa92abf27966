package com.vallemex.photo;

import android.preference.Preference;

/**
 * <p>
 * ShowAccountDialogListener class.
 * </p>
 */
final class ShowAccountDialogListener implements Preference.OnPreferenceClickListener {

  /**
   * <p>
   * Constructor for ShowAccountDialogListener.
   * </p>
   *
   * @param settingActivity a {@link SettingActivity} object.
   */
  ShowAccountDialogListener(final SettingActivity settingActivity) {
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
