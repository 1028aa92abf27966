/*
 * Runs as an AsyncTask: onPreExecute shows the sign-up dialog, doInBackground calls requestSignUp
 * off the UI thread, and onPostExecute closes the dialog and acts on the response's code field.
 * Code 01.000 means success. Codes 05.001 and 05.003 each get their own toast, and every other
 * code gets the general error toast.
 */
package com.vallemex.photo;

import android.os.AsyncTask;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.JsonUtils;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.PrefsUtils;
import com.vallemex.photo.util.StringUtils;

/**
 * Signs up with only a Facebook access token through the Facebook sign-up call. On success it
 * chains into SignUpFacebookLoginTask. It shares activity.progressDialog with the other sign-up
 * and login tasks.
 */
final class SignUpFacebookTask extends AsyncTask {
  final SignUpActivity activity;
  /**
   * The token is used twice: once for the sign-up call and again, unchanged, for the login task
   * started after a successful sign-up.
   */
  private String accessToken;

  public SignUpFacebookTask(SignUpActivity activity, String accessToken) {
    this.activity = activity;

    this.accessToken = accessToken;
  }

  /**
   * Returns null when the token is blank or the call throws. onPostExecute turns null into the
   * generic error toast.
   */
  private String requestSignUp() {
    String response = null;

    if (!StringUtils.isBlank(this.accessToken)) {
      try {
        AuthSession.create();

        response = AuthSession.signupWithFacebook(SignUpActivity.contextOf(this.activity), this.accessToken);
      } catch (Exception e) {
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
          this.activity.progressDialog.dismiss();
        }

        Logger.logError(SignUpActivity.TAG, Logger.logTag, ExceptionUtil.stackTraceOf(e));
      }
    }

    return response;
  }

  protected final Object doInBackground(Object[] paramArrayOfObject) {
    return requestSignUp();
  }

  protected final void onPostExecute(Object paramObject) {
    String str = (String)paramObject;

    if (AppConfig.DEBUG) {
      Logger.logDebug(SignUpActivity.TAG, Logger.logTag, "RESULT : " + str);
    }

    if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing())) {
      this.activity.progressDialog.dismiss();
    }

    if (str == null) {
      ToastUtil.showLong(SignUpActivity.contextOf(this.activity), this.activity.getString(R.string.error_etc));
    } else {
      try {
        String code = JsonUtils.getString(str, "code");

        // For a code of 01.000, the success toast shows, app_is_twice is reset and, if a network
        // is present, the login task starts. A code of 05.003 only shows the registered-email
        // toast, and no login follows.
        if ("01.000".equals(code)) {
          ToastUtil.showShort(SignUpActivity.contextOf(this.activity), this.activity.getString(R.string.success_signup));

          // Reset before logging in. SignUpLoginTask reads this key and opens the tutorial unless it
          // holds "true".
          PrefsUtils.putPrefString(SignUpActivity.contextOf(this.activity), "app_is_twice", "false");

          // Without any network the login step is skipped and only the network toast appears. The
          // account exists, but no login runs, and the progress dialog is already closed.
          if (!NetworkUtils.isAnyNetworkConnected(SignUpActivity.contextOf(this.activity))) {
            ToastUtil.showShort(SignUpActivity.contextOf(this.activity), this.activity.getString(R.string.error_network));

            return;
          }

          new SignUpFacebookLoginTask(this.activity, this.accessToken).execute(new String[] { "" });
        } else if ("05.001".equals(code)) {
          ToastUtil.showShort(SignUpActivity.contextOf(this.activity), this.activity.getString(R.string.signup_error_not_supported_type));
        } else if ("05.003".equals(code)) {
          ToastUtil.showShort(SignUpActivity.contextOf(this.activity), this.activity.getString(R.string.signup_error_registered_email));
        } else {
          ToastUtil.showShort(SignUpActivity.contextOf(this.activity), this.activity.getString(R.string.error_etc));
        }
      } catch (Exception e) {
        Logger.logError(SignUpActivity.TAG, Logger.logTag, ExceptionUtil.stackTraceOf(e));
      }
    }
  }

  protected final void onPreExecute() {
    super.onPreExecute();

    // Each task writes its own dialog into the shared activity.progressDialog field. The dismiss
    // calls in this task and in the login task therefore act on whichever dialog was stored last.
    this.activity.progressDialog = DialogUtil.createDialog(SignUpActivity.contextOf(this.activity), "", this.activity.getString(R.string.message_signup), false);

    if (this.activity.progressDialog != null)
      this.activity.progressDialog.show();
  }
}
