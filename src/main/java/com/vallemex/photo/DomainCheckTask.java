package com.vallemex.photo;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

import java.util.TimerTask;

/**
 * The Class DomainCheckTask.
 */
final class DomainCheckTask extends TimerTask {

  /**
   * <p>
   * Constructor for DomainCheckTask.
   * </p>
   *
   * @param task a {@link WebLoginTask} object.
   */
  DomainCheckTask(final WebLoginTask task) {
    this.task = task;
  }

  /** The task. */
  final WebLoginTask task;

  @Override
  public void run() {
    // The timer thread may not touch the WebView, so the check runs on the UI thread.
    task.activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        checkDomain();
      }
    });
  }

  void checkDomain() {
    // Runs on the UI thread. It skips quietly until the dialog and the page URL exist.
    if (task.activity.webDialog == null || task.webView == null || task.webView.getUrl() == null) {
      return;
    }

    try {
      String domainUrl = task.webView.getUrl();
      String[] url = domainUrl != null ? domainUrl.split("//") : null;
      domainUrl = url != null && url.length > 1 ? url[1].split("/")[0] : "";
      if (AppConfig.DEBUG) {
        Logger.logInfo(ServiceListViewActivity.TAG, Logger.logTag, "domainUrl : " + domainUrl);
      }

      // the login flow has been redirected back to the service host
      if (domainUrl.indexOf("service-host.example") > 0) {
        // Nulling the timer keeps later runs from repeating this block.
        if (task.timer != null) {
          task.timer.cancel();
          task.timer = null;

          if (task.activity.webDialog != null && task.activity.webDialog.isShowing()) {
            task.activity.webDialog.dismiss();
          }
          new ServiceListStatusTask(task.activity).execute(new String[] {task.serviceName});
        }

        if (task.activity.webDialog != null && task.activity.webDialog.isShowing()) {
          task.activity.webDialog.dismiss();
        }
      }
    } catch (Exception ex) {
      // Any parsing error closes the login dialog.
      if (task.activity.webDialog != null && task.activity.webDialog.isShowing()) {
        task.activity.webDialog.dismiss();
      }
      Logger.logError(ServiceListViewActivity.TAG, Logger.logTag, ExceptionUtil.toLogString(ex));
    }
  }
}
