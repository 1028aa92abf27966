/*
 * Handles a click on the account-type preference: when any network is connected it starts two
 * background tasks for the activity, then at once shows a dialog built from
 * AuthSession.accountType without waiting for those tasks.
 */
package com.vallemex.photo;

import android.app.AlertDialog;
import android.preference.Preference;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.util.NetworkUtils;

/**
 * <p>
 * AccountTypeClickListener class.
 * </p>
 */
final class AccountTypeClickListener implements Preference.OnPreferenceClickListener {

  /**
   * <p>
   * Constructor for AccountTypeClickListener.
   * </p>
   *
   * @param settingActivity a {@link SettingActivity} object.
   */
  AccountTypeClickListener(final SettingActivity settingActivity) {
    activity = settingActivity;
  }

  /** The activity. */
  final SettingActivity activity;

  @Override
  public boolean onPreferenceClick(final Preference preference) {
    // Without a connection the two tasks are skipped, but the dialog below is still shown.
    if (NetworkUtils.isAnyNetworkConnected(activity.context)) {
      new SettingBandwidthUsageTask(activity).execute(new String[] {""});
      new StorageUsageTask(activity).execute(new String[] {""});
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle("Account Type");
    // setCancelable(false) keeps the back key from closing the dialog, so only the Close button,
    // through AccountTypeCloseListener, dismisses it.
    builder.setMessage(SettingActivity.buildStorageInfo(AuthSession.accountType)).setCancelable(false).setPositiveButton("Close", new AccountTypeCloseListener(this));
    AlertDialog alert = builder.create();
    alert.show();

    return true;
  }
}
