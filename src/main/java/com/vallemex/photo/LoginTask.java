/*
 * Logs in with a typed user name and password on a background thread. onPreExecute shows a
 * progress dialog kept in the activity, and doInBackground calls AuthSession.login with the
 * trimmed credentials. onPostExecute closes the dialog and then either reports a failure or stores
 * the session. On success the session values go to AuthSession and to preferences, and the
 * "app_is_twice" preference then picks MainTabActivity or TutorialActivity.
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

final class LoginTask extends AsyncTask {

	final LoginActivity activity;
	/**
	 * Both credentials are held as given, and trimming happens only when they are sent and when
	 * the name is stored.
	 */
	private String username;
	private String password;

	public LoginTask(LoginActivity loginactivity, String username, String password)
	{
		super();
		activity = loginactivity;
		this.username = username;
		this.password = password;
	}

	private String requestLogin() {
		String response;
		// If either field is blank as StringUtils.isAnyBlank decides, no request is sent and null
		// is returned, which onPostExecute reports as the general error.
		if(!StringUtils.isAnyBlank(new String[] {
					username, password
				})) {
			try {
				AuthSession.create();
				response = AuthSession.login(LoginActivity.contextOf(activity), username.trim(), password.trim());
			}
			catch(Exception exception) {
				// The dialog is closed here and again in onPostExecute, which checks isShowing
				// first.
				if(activity.progressDialog != null && activity.progressDialog.isShowing())
					activity.progressDialog.dismiss();
				Logger.logError(LoginActivity.TAG, Logger.logTag, ExceptionUtil.toLogString(exception));
				response = null;
			}
		} else {
			response = null;
		}
		return response;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		return requestLogin();
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		String response = (String)obj;
		label0:
		{
			if(AppConfig.DEBUG)
				Logger.logDebug(LoginActivity.TAG, Logger.logTag, (new StringBuilder("LOGIN RESULT : ")).append(response != null ? "<hidden>" : "null").toString());
			if(activity.progressDialog != null && activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();
			// A null result (a blank field or a failed call) shows the general error; breaking out of label0
			// skips all of the success handling.
			if(response == null) {
				ToastUtil.showLong(LoginActivity.contextOf(activity), activity.getString(R.string.error_etc));
				break label0;
			}
			String userName;
			String sessionId;
			String serverUrl;
			String accountType;
			try {
				// Any code other than "01.000" stores nothing and ends the handling after the
				// toast.
				if(!"01.000".equals(JsonUtils.getString(response, "code"))) {
					// ToastRepeatTimer shows the same toast again for about two more seconds.
					Toast toast = Toast.makeText(LoginActivity.contextOf(activity), activity.getString(R.string.login_error), Toast.LENGTH_SHORT);
					toast.show();
					(new ToastRepeatTimer(this, toast)).start();
					break label0;
				}

				// The saved user name is the typed one after trimming, not a name from the
				// response as in the Facebook login.
				userName = username.trim();
				sessionId = JsonUtils.getString(response, "session_id").trim();
				serverUrl = JsonUtils.getString(response, "server_url").trim();
				accountType = JsonUtils.getString(response, "account_type").trim();
				// AuthSession and onLoginSuccess run before the preferences are written, so the
				// in-memory session exists even if a write fails.
				AuthSession.setSession(userName, sessionId, serverUrl, accountType);
				BaseActivity.onLoginSuccess(LoginActivity.contextOf(activity));

				// Each value passes through Base64Utils.encode before saving. The session id is
				// kept out of the debug log, while the other encoded values are logged.
				boolean flag = PrefsUtils.putPrefString(activity, "app_username", Base64Utils.encode(userName));
				if(AppConfig.DEBUG)
					Logger.logDebug(LoginActivity.TAG, Logger.logTag, (new StringBuilder(String.valueOf(flag))).append(", ").append("app_username=").append(Base64Utils.encode(userName)).toString());
				flag = PrefsUtils.putPrefString(activity, "app_session_id", Base64Utils.encode(sessionId));
				if(AppConfig.DEBUG)
					Logger.logDebug(LoginActivity.TAG, Logger.logTag, (new StringBuilder(String.valueOf(flag))).append(", ").append("app_session_id=").append("<hidden>").toString());
				flag = PrefsUtils.putPrefString(activity, "app_server_url", Base64Utils.encode(serverUrl));
				if(AppConfig.DEBUG)
					Logger.logDebug(LoginActivity.TAG, Logger.logTag, (new StringBuilder(String.valueOf(flag))).append(", ").append("app_server_url=").append(Base64Utils.encode(serverUrl)).toString());
				flag = PrefsUtils.putPrefString(activity, "account_type", Base64Utils.encode(accountType));
				if(AppConfig.DEBUG)
					Logger.logDebug(LoginActivity.TAG, Logger.logTag, (new StringBuilder(String.valueOf(flag))).append(", ").append("account_type=").append(Base64Utils.encode(accountType)).toString());

				String isTwice = PrefsUtils.getPrefString(activity, "app_is_twice");

				// A stored "true" in any letter case opens MainTabActivity with tab index "1". A
				// missing, blank or other value opens TutorialActivity with started set to "1".
				if(!StringUtils.isBlank(isTwice) && Boolean.parseBoolean(isTwice) == true) {
					PrefsUtils.putPrefString(LoginActivity.contextOf(activity), "app_tab_index", "1");
					activity.startActivity(new Intent(activity, com.vallemex.photo.MainTabActivity.class));
				}else {
					Intent intent = new Intent(LoginActivity.contextOf(activity), com.vallemex.photo.TutorialActivity.class);
					intent.putExtra("started", "1");
					activity.startActivity(intent);
				}
			}
			catch(Exception exception) {
				// Failures while parsing or saving are only logged, so the user sees no message
				// and values already saved remain.
				Logger.logError(LoginActivity.TAG, Logger.logTag, ExceptionUtil.toLogString(exception));
				return;
			}
		}
	}

	@Override
	public final void onPreExecute() {
		// The new dialog replaces whatever progressDialog the activity held, and both the
		// background catch and onPostExecute close this one.
		activity.progressDialog = DialogUtil.createDialog(LoginActivity.contextOf(activity), "", activity.getString(R.string.message_login), false);
		if(activity.progressDialog != null)
			activity.progressDialog.show();
	}
}
