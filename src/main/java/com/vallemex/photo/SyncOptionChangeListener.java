/*
 * Reacts to a new sync option choice: it updates the list summary, saves the choice under
 * app_sync_option, and starts a CameraSyncThread only when the new option is non-zero, a network
 * is connected and the value really changed.
 */
package com.vallemex.photo;

import android.preference.Preference;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.PrefsUtils;

/**
 * <p>
 * SyncOptionChangeListener class.
 * </p>
 */
final class SyncOptionChangeListener implements Preference.OnPreferenceChangeListener {

  /**
   * <p>
   * Constructor for SyncOptionChangeListener.
   * </p>
   *
   * @param settingActivity a {@link SettingActivity} object.
   * @param options an array of {@link java.lang.String} objects.
   */
  SyncOptionChangeListener(final SettingActivity settingActivity, final String[] options) {
    this.activity = settingActivity;
    this.options = options;
  }

  /** The options. */
  final String[] options;

  /** The activity. */
  final SettingActivity activity;

  @Override
  public boolean onPreferenceChange(final Preference preference, final Object newValue) {

    // Read before the write below, so it still holds the previous option for the change test
    // further down.
    String syncOption = PrefsUtils.getPrefString(activity, "app_sync_option");
    // newValue is the chosen entry value as a string and is used as an index into options; for
    // example "2" shows options[2] as the summary.
    int value = Integer.parseInt((String) newValue);
    activity.syncList.setSummary(options[value]);
    PrefsUtils.putPrefString(activity, "app_sync_option", String.valueOf(newValue));
    if (AppConfig.DEBUG) {
      Logger.logDebug(SettingActivity.TAG, Logger.logTag, "NEW VALUE : " + value + ", " + options[value]);
      Logger.logDebug(SettingActivity.TAG, Logger.logTag, "SYNC OPTION(Original) : " + syncOption);
      Logger.logDebug(SettingActivity.TAG, Logger.logTag,
          "SYNC OPTION(Changed) : " + PrefsUtils.getPrefString(activity, "app_sync_option"));
    }
    if (value != 0 && NetworkUtils.isAnyNetworkConnected(activity.context)) {
      if (!syncOption.equals(String.valueOf(newValue))) {
        final AlarmReceiver alarmReceiver = new AlarmReceiver();
        new CameraSyncThread(alarmReceiver, activity.getApplicationContext()).start();
      }
    }
    // Returning true lets the preference accept the new value.
    return true;
  }
}
