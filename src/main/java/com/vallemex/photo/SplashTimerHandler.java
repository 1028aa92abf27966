/*
 * Any message delivered here, whatever its content, calls SplashActivity.resetBackPressed for the
 * held activity.
 */
package com.vallemex.photo;

import android.os.Handler;
import android.os.Message;

final class SplashTimerHandler extends Handler
{
  final SplashActivity activity;

  SplashTimerHandler(SplashActivity activity) {
    this.activity = activity;
  }

  public final void handleMessage(Message paramMessage) {
    super.handleMessage(paramMessage);

    SplashActivity.resetBackPressed(this.activity);
  }
}
