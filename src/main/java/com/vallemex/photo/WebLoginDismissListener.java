package com.vallemex.photo;

import android.content.DialogInterface;

/**
 * The Class WebLoginDismissListener.
 */
final class WebLoginDismissListener implements DialogInterface.OnDismissListener {

  /**
   * <p>
   * Constructor for WebLoginDismissListener.
   * </p>
   *
   * @param task a {@link WebLoginTask} object.
   */
  WebLoginDismissListener(final WebLoginTask task) {
    this.task = task;
  }

  /** The task. */
  final WebLoginTask task;

  @Override
  public void onDismiss(final DialogInterface dialog) {
    // Stops polling once the dialog closes by any route.
    if (task.timer != null) {
      task.timer.cancel();
      task.timer = null;
    }

    // This comparison is case-sensitive, so only lowercase "flickr" skips the token query here.
    if (!"flickr".equals(task.serviceName)) {
      new ServiceListStatusTask(task.activity).execute(new String[] {task.serviceName});
    }

    task.activity.onStart();
  }
}
