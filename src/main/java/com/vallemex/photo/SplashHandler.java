/*
 * Any message delivered here, whatever its content, moves the splash screen on by calling
 * SplashActivity.goNext for the held activity.
 */
package com.vallemex.photo;

import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler {
  final SplashActivity activity;

  SplashHandler(SplashActivity activity) {
    this.activity = activity;
  }

  public final void handleMessage(Message paramMessage) {
    super.handleMessage(paramMessage);

    SplashActivity.goNext(this.activity);
  }
}
