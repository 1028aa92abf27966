/*
 * Keeps a toast on screen longer by calling show on it at each one-second tick of a two-second
 * countdown, and once more when the countdown finishes.
 */
package com.vallemex.photo;

import android.os.CountDownTimer;
import android.widget.Toast;

final class SignUpToastRepeatTimer extends CountDownTimer {
  final SignUpLoginTask loginTask;
  final Toast toast;

  SignUpToastRepeatTimer(SignUpLoginTask loginTask, Toast toast) {
    super(2000L, 1000L);

    this.loginTask = loginTask;
    this.toast = toast;
  }

  public final void onFinish() {
    this.toast.show();
  }

  public final void onTick(long paramLong) {
    this.toast.show();
  }
}
