/*
 * onPreExecute stores the sign-up dialog in activity.progressDialog and shows it.
 * requestSignUpFreemium then runs on the background thread, and onPostExecute closes the dialog
 * and maps the response code to a toast. Only code 01.000 goes further: it resets app_is_twice to
 * false, checks the network and starts SignUpLoginTask.
 */
package com.vallemex.photo;

import android.content.Context;
import android.os.AsyncTask;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.model.SignupVO;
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
 * Creates a FREEMIUM account from email and password. On success it logs in through SignUpLoginTask
 * with the same credentials.
 */
final class SignUpFreemiumTask extends AsyncTask {
  final SignUpActivity activity;
  private String email;
  private String password;

  public SignUpFreemiumTask(SignUpActivity activity, String email, String password)
  {
    this.activity = activity;
    this.email = email;
    this.password = password;
  }

  /**
   * Email and password are sent as typed, without trimming. SignUpLoginTask trims them when it logs in.
   */
  private String requestSignUpFreemium() {
    String response = null;

    // If either field is blank, the call is skipped and response stays null. For example, an email
    // with an empty password never reaches the server and ends in the general error toast.
    if (!StringUtils.isAnyBlank(new String[] { this.email, this.password })) {
      try {
        AuthSession.create();

        Context context = SignUpActivity.contextOf(this.activity);
        SignupVO signupVO = new SignupVO();
        signupVO.id = this.email;
        signupVO.pw = this.password;
        // The sign-up request carries the email as id, the password as pw and the fixed account
        // type FREEMIUM.
        signupVO.accountType = "FREEMIUM";
        response = AuthSession.signup(context, signupVO);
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
    return requestSignUpFreemium();
  }

  protected final void onPostExecute(Object paramObject) {
    String str = (String)paramObject;

    if (AppConfig.DEBUG) {
      Logger.logDebug(SignUpActivity.TAG, Logger.logTag, "RESULT : " + str);
    }

    if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
      this.activity.progressDialog.dismiss();
    }

    // A null result, from blank input or a failed call, shows the general error.
    if (str == null)
      ToastUtil.showLong(SignUpActivity.contextOf(this.activity), this.activity.getString(R.string.error_etc));
    else
      try {
        String str1 = JsonUtils.getString(str, "code");

        // 01.000 is success. 05.001 and 05.003 map to the unsupported-type and registered-email
        // toasts. Any other code ends in the general error toast, and so does a missing code,
        // through either the else branch or the catch.
        if ("01.000".equals(str1)) {
          ToastUtil.showShort(SignUpActivity.contextOf(this.activity), this.activity.getString(R.string.success_signup));

          // Writing false here makes SignUpLoginTask open the tutorial after this login instead of
          // the main tabs.
          PrefsUtils.putPrefString(SignUpActivity.contextOf(this.activity), "app_is_twice", "false");

          // With no network the account is created but no login runs, and only the network toast
          // is shown.
          if (!NetworkUtils.isAnyNetworkConnected(SignUpActivity.contextOf(this.activity))) {
            ToastUtil.showShort(SignUpActivity.contextOf(this.activity), this.activity.getString(R.string.error_network));
          } else {
            // Passes the untrimmed credentials; SignUpLoginTask trims them itself.
            new SignUpLoginTask(this.activity, this.email, this.password).execute(new String[] { "" });
          }
        }
        else if ("05.001".equals(str1)) {
          ToastUtil.showShort(SignUpActivity.contextOf(this.activity), this.activity.getString(R.string.signup_error_not_supported_type));
        } else if ("05.003".equals(str1)) {
          ToastUtil.showShort(SignUpActivity.contextOf(this.activity), this.activity.getString(R.string.signup_error_registered_email));
        } else {
          ToastUtil.showShort(SignUpActivity.contextOf(this.activity), this.activity.getString(R.string.error_etc));
        }
      } catch (Exception e) {
        // Any failure while reading the response shows the general error toast as well as being
        // logged.
        ToastUtil.showShort(SignUpActivity.contextOf(this.activity), this.activity.getString(R.string.error_etc));

        Logger.logError(SignUpActivity.TAG, Logger.logTag, ExceptionUtil.stackTraceOf(e));
      }
  }

  protected final void onPreExecute()
  {
    super.onPreExecute();

    // This dialog stays in activity.progressDialog until onPostExecute or the catch in
    // requestSignUpFreemium dismisses it. SignUpLoginTask later stores its own login dialog in the
    // same field.
    this.activity.progressDialog = DialogUtil.createDialog(SignUpActivity.contextOf(this.activity), "", this.activity.getString(R.string.message_signup), false);

    if (this.activity.progressDialog != null)
      this.activity.progressDialog.show();
  }
}
