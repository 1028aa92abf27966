package com.vallemex.photo;

import android.view.View;

/**
 * The Class WebLoginButtonListener.
 */
final class WebLoginButtonListener implements View.OnClickListener {

  /**
   * <p>
   * Constructor for WebLoginButtonListener.
   * </p>
   *
   * @param task a {@link WebLoginTask} object.
   */
  WebLoginButtonListener(final WebLoginTask task) {
    this.task = task;
  }

  /** The task. */
  final WebLoginTask task;

  @Override
  public void onClick(final View v) {
    // The auth task starts before the dialog is dismissed. The dismiss listener then stops the
    // timer and refreshes the activity.
    new ServiceAuthTask(task.activity).execute(new String[] {task.serviceName});

    if (task.activity.webDialog != null && task.activity.webDialog.isShowing()) {
      task.activity.webDialog.dismiss();
    }
  }
}
