package com.vallemex.photo;

import android.os.Handler;
import android.os.Message;

/**
 * The Class SettingHandler.
 */
final class SettingHandler extends Handler {

  /**
   * <p>
   * Constructor for SettingHandler.
   * </p>
   *
   * @param settingActivity a {@link SettingActivity} object.
   */
  SettingHandler(final SettingActivity settingActivity) {
    activity = settingActivity;
  }

  /**
   * Every message refreshes the settings, whatever its content. This runs on the looper thread the
   * handler was created on.
   */
  @Override
  public void handleMessage(final Message message) {
    super.handleMessage(message);

    activity.clearExitPending();
  }

  /** The activity. */
  final SettingActivity activity;
}
