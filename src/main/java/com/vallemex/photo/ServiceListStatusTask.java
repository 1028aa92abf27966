package com.vallemex.photo;

import android.os.AsyncTask;

import com.vallemex.photo.api.OAuthClient;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

/**
 * The Class ServiceListStatusTask.
 */
final class ServiceListStatusTask extends AsyncTask {

  /**
   * <p>
   * Constructor for ServiceListStatusTask.
   * </p>
   *
   * @param activity a {@link ServiceListViewActivity} object.
   */
  ServiceListStatusTask(final ServiceListViewActivity activity) {
    this.activity = activity;
  }

  /**
   * Fetch OAuth status.
   *
   * @param params the params
   * @return the string
   */
  private String fetchOAuthStatus(final String... params) {
    // Returns the status text, or an empty string on any failure. onPostExecute ignores the result
    // either way.
    String result = "";
    try {
      OAuthClient.create();
      result = OAuthClient.getOAuthStatus(activity, params[0]);
    } catch (Exception ex) {
      Logger.logError(ServiceListViewActivity.TAG, Logger.logTag, ExceptionUtil.toLogString(ex));
    }

    return result;
  }

  @Override
  protected Object doInBackground(final Object... params) {
    // execute must be given a String[]. An Object[] would fail this cast.
    return fetchOAuthStatus((String[]) params);
  }

  /** The activity. */
  final ServiceListViewActivity activity;

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onPostExecute(final Object object) {
  }
}
