/*
 * Opens an email app with the intent from SettingActivity.buildFeedbackIntent, and shows a short
 * not-installed toast instead of failing when no app can handle that intent.
 */
package com.vallemex.photo;

import android.content.ActivityNotFoundException;
import android.preference.Preference;
import android.widget.Toast;

import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

/**
 * <p>
 * FeedbackEmailClickListener class.
 * </p>
 */
final class FeedbackEmailClickListener implements Preference.OnPreferenceClickListener {

  /**
   * <p>
   * Constructor for FeedbackEmailClickListener.
   * </p>
   *
   * @param settingActivity a {@link SettingActivity} object.
   */
  FeedbackEmailClickListener(final SettingActivity settingActivity) {
    activity = settingActivity;
  }

  /** The activity. */
  final SettingActivity activity;

  @Override
  public boolean onPreferenceClick(final Preference preference) {
    try {
      activity.startActivity(SettingActivity.buildFeedbackIntent());
    } catch (ActivityNotFoundException anfe) {
      Logger.logError(SettingActivity.TAG, Logger.logTag, ExceptionUtil.toLogString(anfe));
      Toast.makeText(activity, activity.getString(R.string.not_installed_email), Toast.LENGTH_SHORT).show();
    }

    // The click counts as handled in both outcomes.
    return true;
  }

}
