/*
 * Fetches the service list in the background and shows it in the activity's list view. The
 * constructor replaces activity.loadingDialog, onPreExecute shows it, and onPostExecute dismisses
 * it before any other step. A failed fetch leaves the result null, which ends the task quietly
 * with no toast and no adapter change.
 */
package com.vallemex.photo;

import android.os.AsyncTask;

import com.vallemex.photo.api.ServiceClient;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;

import java.util.ArrayList;

/**
 * The Class ServiceListLoadTask.
 */
final class ServiceListLoadTask extends AsyncTask {

  /**
   * <p>
   * Constructor for ServiceListLoadTask.
   * </p>
   *
   * @param activity a {@link ServiceListViewActivity} object.
   */
  public ServiceListLoadTask(final ServiceListViewActivity activity) {
    this.activity = activity;
    this.activity.loadingDialog = DialogUtil.createLoadingDialog(activity, false);
  }

  /** The activity. */
  final ServiceListViewActivity activity;

  /**
   * Load list.
   *
   * @return the array list
   */
  private ArrayList loadList() {
    ArrayList result = null;

    try {
      ServiceClient.create();
      // Any exception here is caught below, so doInBackground returns null rather than failing the
      // task.
      result = ServiceClient.fetchServices(activity, "ALL", 20000);
    } catch (Exception ex) {
      if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
        activity.loadingDialog.dismiss();
      }
      Logger.logError(ServiceListViewActivity.TAG, Logger.logTag, ExceptionUtil.toLogString(ex));
    }

    return result;
  }

  @Override
  protected Object doInBackground(final Object... params) {
    return loadList();
  }

  @Override
  protected void onPostExecute(final Object object) {
    ArrayList result = (ArrayList) object;
    if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
      activity.loadingDialog.dismiss();
    }

    // 네트워크 연결 검사
    if (!NetworkUtils.isAnyNetworkConnected(activity)) {
      // The connection is checked after loading, so a list fetched just before the network dropped
      // is not shown; only this toast appears.
      ToastUtil.showShort(activity, activity.getString(R.string.error_network));
      return;
    }

    if (AppConfig.DEBUG) {
      Logger.logDebug(ServiceListViewActivity.TAG, Logger.logTag, "result=" + result);
    }

    if (result == null) {
      return;
    }

    // Edit mode is enabled before the adapter is attached, and only when a list came back.
    activity.enableEditMode();
    ServiceListAdapter adapter = new ServiceListAdapter(activity, activity.getApplicationContext(), result);
    activity.serviceListView.setAdapter(adapter);
  }

  @Override
  public void onPreExecute() {
    super.onPreExecute();
    activity.loadingDialog.show();
  }

}
