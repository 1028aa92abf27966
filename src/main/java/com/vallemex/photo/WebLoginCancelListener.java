package com.vallemex.photo;

import android.content.DialogInterface;

/**
 * The Class WebLoginCancelListener.
 */
final class WebLoginCancelListener implements DialogInterface.OnCancelListener {

  /**
   * <p>
   * Constructor for WebLoginCancelListener.
   * </p>
   *
   * @param task a {@link WebLoginTask} object.
   */
  WebLoginCancelListener(final WebLoginTask task) {
    this.task = task;
  }

  /** The task. */
  final WebLoginTask task;

  @Override
  public void onCancel(final DialogInterface dialog) {
    // Stops polling when the login dialog is cancelled. The timer is cleared so later checks see
    // that it is gone.
    if (task.timer != null) {
      task.timer.cancel();
      task.timer = null;
    }
  }
}
