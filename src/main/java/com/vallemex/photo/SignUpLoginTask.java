/*
 * Logs in with the email and password after a sign-up and sends the user on. onPreExecute stores a
 * login dialog in activity.progressDialog, and requestLogin calls AuthSession.login off the UI
 * thread with trimmed credentials. onPostExecute closes the dialog and reads the code field. A
 * code other than 01.000 shows the login error and returns to SplashActivity. Code 01.000 sets the
 * session, stores it in preferences, and opens either the tutorial or the main tabs depending on
 * app_is_twice.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Base64Utils;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.JsonUtils;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.PrefsUtils;
import com.vallemex.photo.util.StringUtils;

final class SignUpLoginTask extends AsyncTask
{
  final SignUpActivity activity;
  private String email;
  private String password;

  public SignUpLoginTask(SignUpActivity activity, String email, String password)
  {
    this.activity = activity;

    this.email = email;
    this.password = password;
  }

  private String requestLogin() {
    String response = null;

    // If the email or password is blank, the call is skipped and null is returned, which
    // onPostExecute turns into the general error toast.
    if (!StringUtils.isAnyBlank(new String[] { this.email, this.password })) {
      try {
        AuthSession.create();

        // Because of the trimming, " user " and "user" log in the same way. The trimmed email is
        // also the user name stored on success.
        response = AuthSession.login(SignUpActivity.contextOf(this.activity), this.email.trim(), this.password.trim());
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
    return requestLogin();
  }

  protected final void onPostExecute(Object paramObject) {
    String response = (String)paramObject;

    if (AppConfig.DEBUG) {
      Logger.logDebug(SignUpActivity.TAG, Logger.logTag, "RESULT : " + response);
    }

    if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing())) {
      this.activity.progressDialog.dismiss();
    }

    if (response == null) {
      ToastUtil.showLong(SignUpActivity.contextOf(this.activity), this.activity.getString(R.string.error_etc));
    } else {
      try {
        String code = JsonUtils.getString(response, "code");

        // Any code other than 01.000 counts as a failed login and sends the user back to
        // SplashActivity.
        if (!"01.000".equals(code)) {
          Toast localToast = Toast.makeText(SignUpActivity.contextOf(this.activity), this.activity.getString(R.string.login_error), Toast.LENGTH_SHORT);
          localToast.show();
          // Re-shows the same toast through SignUpToastRepeatTimer so the message stays up longer than
          // one short toast.
          new SignUpToastRepeatTimer(this, localToast).start();

          Intent localIntent = new Intent(SignUpActivity.contextOf(this.activity), SplashActivity.class);
          this.activity.startActivity(localIntent);
        } else {
          String userName = this.email.trim();

          // If getString returns null for any of these fields, the trim calls below throw. The
          // catch only logs that error, so no session is set and no screen opens.
          String sessionId = JsonUtils.getString(response, "session_id");
          String serverUrl = JsonUtils.getString(response, "server_url");
          String accountType = JsonUtils.getString(response, "account_type");
          sessionId = sessionId.trim();
          serverUrl = serverUrl.trim();
          accountType = accountType.trim();

          // The session is set first, and onLoginSuccess runs right after it, before anything is
          // persisted.
          AuthSession.setSession(userName, sessionId, serverUrl, accountType);

          BaseActivity.onLoginSuccess(SignUpActivity.contextOf(this.activity));

          // Each value is passed through Base64Utils.encode and stored under its own key. The
          // boolean result of each write is used only in debug logging.
          boolean bool = PrefsUtils.putPrefString(SignUpActivity.contextOf(this.activity), "app_username", Base64Utils.encode(userName));

          if (AppConfig.DEBUG) {
            Logger.logDebug(SignUpActivity.TAG, Logger.logTag, bool + ", app_username : " + userName);
            Logger.logDebug(SignUpActivity.TAG, Logger.logTag, bool + ", app_username : " + Base64Utils.encode(userName));
          }
          bool = PrefsUtils.putPrefString(SignUpActivity.contextOf(this.activity), "app_session_id", Base64Utils.encode(sessionId));
          if (AppConfig.DEBUG) {
            Logger.logDebug(SignUpActivity.TAG, Logger.logTag, bool + ", app_session_id stored");
          }
          bool = PrefsUtils.putPrefString(SignUpActivity.contextOf(this.activity), "app_server_url", Base64Utils.encode(serverUrl));
          if (AppConfig.DEBUG) {
            Logger.logDebug(SignUpActivity.TAG, Logger.logTag, bool + ", app_server_url : " + serverUrl);
            Logger.logDebug(SignUpActivity.TAG, Logger.logTag, bool + ", app_server_url : " + Base64Utils.encode(serverUrl));
          }
          bool = PrefsUtils.putPrefString(SignUpActivity.contextOf(this.activity), "account_type", Base64Utils.encode(accountType));
          if (AppConfig.DEBUG) {
            Logger.logDebug(SignUpActivity.TAG, Logger.logTag, bool + ", account_type : " + accountType);
            Logger.logDebug(SignUpActivity.TAG, Logger.logTag, bool + ", account_type : " + Base64Utils.encode(accountType));
          }

          // Both sign-up tasks write false to app_is_twice before starting this task, so a sign-up
          // always reaches the tutorial. Only a stored value that parses as true, in any letter
          // case, leads to MainTabActivity instead.
          String isTwice = PrefsUtils.getPrefString(SignUpActivity.contextOf(this.activity), "app_is_twice");
          if ((StringUtils.isBlank(isTwice)) || (!Boolean.parseBoolean(isTwice))) {
            Intent localIntent2 = new Intent(SignUpActivity.contextOf(this.activity), TutorialActivity.class);
            localIntent2.putExtra("started", "1");
            this.activity.startActivity(localIntent2);
          } else {
            // On the main-tab path, app_tab_index is stored as "1" before MainTabActivity starts.
            PrefsUtils.putPrefString(SignUpActivity.contextOf(this.activity), "app_tab_index", "1");

            Intent localIntent3 = new Intent(SignUpActivity.contextOf(this.activity), MainTabActivity.class);
            this.activity.startActivity(localIntent3);
          }
        }
      } catch (Exception e) {
        // Failures while parsing or storing are only logged. The dialog is already closed and no
        // toast is shown.
        Logger.logError(SignUpActivity.TAG, Logger.logTag, ExceptionUtil.stackTraceOf(e));
      }
    }
  }

  public final void onPreExecute() {
    this.activity.progressDialog = DialogUtil.createDialog(SignUpActivity.contextOf(this.activity), "", this.activity.getString(R.string.message_login), false);

    if (this.activity.progressDialog != null)
      this.activity.progressDialog.show();
  }
}
