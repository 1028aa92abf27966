package com.vallemex.photo;

import android.os.AsyncTask;

import com.vallemex.photo.api.OAuthClient;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.StringUtils;

/**
 * The Class ServiceAuthTask.
 */
final class ServiceAuthTask extends AsyncTask {

  /**
   * <p>
   * Constructor for ServiceAuthTask.
   * </p>
   *
   * @param activity a {@link ServiceListViewActivity} object.
   */
  ServiceAuthTask(final ServiceListViewActivity activity) {
    this.activity = activity;
  }

  /**
   * Authenticate.
   *
   * @param params the params
   * @return the string
   */
  private static String authenticate(final String... params) {
    // Returns the service name on success and null on any failure, including an empty params
    // array.
    String result = null;
    try {
      OAuthClient.create();
      OAuthClient.startFlickrOAuth(params[0]);
      result = params[0];
    } catch (Exception ex) {
      Logger.logError(ServiceListViewActivity.TAG, Logger.logTag, ExceptionUtil.toLogString(ex));
    }

    return result;
  }

  @Override
  protected Object doInBackground(final Object... params) {
    // execute must be given a String[]. An Object[] would fail this cast.
    return authenticate((String[]) params);
  }

  /** The activity. */
  final ServiceListViewActivity activity;

  @Override
  protected void onPostExecute(final Object object) {
    String serviceName = (String) object;
    // A blank or null result means authentication failed, and nothing further happens.
    if (!StringUtils.isBlank(serviceName)) {
      // 네트워크 연결 검사
      if (!NetworkUtils.isAnyNetworkConnected(activity)) {
        ToastUtil.showShort(activity, activity.getString(R.string.error_network));
        return;
      }

      // 소셜미디어 연결상태 조회 처리 Task 실행
      new ServiceListStatusTask(activity).execute(new String[] {serviceName});
    }
  }
}
