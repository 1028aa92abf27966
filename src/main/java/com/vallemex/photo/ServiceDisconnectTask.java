package com.vallemex.photo;

import android.os.AsyncTask;
import android.widget.CheckBox;

import com.vallemex.photo.api.OAuthClient;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;

/**
 * The Class ServiceDisconnectTask.
 */
final class ServiceDisconnectTask extends AsyncTask {

  /**
   * <p>
   * Constructor for ServiceDisconnectTask.
   * </p>
   *
   * @param activity a {@link ServiceListViewActivity} object.
   * @param serviceName a {@link java.lang.String} object.
   * @param checkBox a {@link android.widget.CheckBox} object.
   */
  public ServiceDisconnectTask(final ServiceListViewActivity activity, final String serviceName, final CheckBox checkBox) {
    this.activity = activity;
    this.serviceName = serviceName;
    this.checkBox = checkBox;
    // onPreExecute shows this dialog without a null check, so it must be created here.
    activity.loadingDialog = DialogUtil.createLoadingDialog(activity, false);
  }

  /** The service name. */
  private String serviceName;

  /** The activity. */
  final ServiceListViewActivity activity;

  /** The check box. */
  private CheckBox checkBox;

  /**
   * Disconnect.
   *
   * @return the boolean
   */
  private Boolean disconnect() {
    // Stays false when removal throws, and onPostExecute reports that as failure.
    boolean result = false;

    try {
      OAuthClient.create();
      result = OAuthClient.removeOAuth(activity, serviceName);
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
    return disconnect();
  }

  @Override
  protected void onPostExecute(final Object object) {
    // disconnect never returns null, so this unboxing cannot throw.
    boolean result = (Boolean) object;

    if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
      activity.loadingDialog.dismiss();
    }

    // 네트워크 연결 검사
    if (!NetworkUtils.isAnyNetworkConnected(activity)) {
      ToastUtil.showShort(activity, activity.getString(R.string.error_network));
      return;
    }

    // On failure or no network, the check box keeps its current state. Only a successful removal
    // unchecks it.
    if (!result) {
      ToastUtil.showShort(activity, activity.getString(R.string.service_list_disconnect_fail));
      return;
    }

    // 소셜미디어 아이콘 Uncheck 처리
    checkBox.setChecked(false);

    // Example message: the service name, a space, then the success text.
    ToastUtil.showShort(activity, serviceName + " " + activity.getString(R.string.service_list_disconnect_success));
    // Reloads the list as the sign-in dialog's dismiss does; the row's item is still marked selected.
    activity.onStart();
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    activity.loadingDialog.show();
  }
}
