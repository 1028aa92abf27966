/*
 * Exchanges a Facebook access token for an app session on a background thread. onPreExecute shows
 * a progress dialog stored in the activity, and doInBackground calls
 * AuthSession.loginWithFacebook. onPostExecute closes that dialog, and on a success code it stores
 * the returned user name, session id, server URL and account type in AuthSession and in
 * preferences before opening the next screen. The "app_is_twice" preference decides which screen
 * that is.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;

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

final class FacebookLoginTask extends AsyncTask {

	final LoginActivity activity;
	/**
	 * This is set once by the constructor, and a null or blank value skips the network call.
	 */
	private String accessToken;

	public FacebookLoginTask(LoginActivity loginactivity, String accessToken) {
		super();
		activity = loginactivity;
		this.accessToken = accessToken;
	}

	private String requestServerLogin() {
		String response;
		// A blank token returns null with no network call, so onPostExecute closes the dialog and
		// shows the general error.
		if(!StringUtils.isBlank(accessToken)) {
			try {
				AuthSession.create();
				response = AuthSession.loginWithFacebook(LoginActivity.contextOf(activity), accessToken, 20000);
			}
			catch(Exception exception) {
				// On failure the result becomes null, and onPostExecute turns that into the
				// general error toast.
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
	protected final Object doInBackground(Object params[])
	{
		return requestServerLogin();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		String response = (String)obj;
		if(AppConfig.DEBUG)
			Logger.logDebug(LoginActivity.TAG, Logger.logTag, (new StringBuilder("FACEBOOK RESULT : ")).append(response != null ? "<hidden>" : "null").toString());
		if(activity.progressDialog != null && activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
		// A null result (a blank token or a failed call) shows the general error.
		if(response != null) {
			try {
				// Any other code shows the Facebook-specific failure toast and stores nothing.
				if(!"01.000".equals(JsonUtils.getString(response, "code"))) {
					ToastUtil.showShort(LoginActivity.contextOf(activity), activity.getString(R.string.fail_login_with_facebook));
				} else {
					// Unlike LoginTask, the user name comes from the server response because none
					// was typed here. All four values are trimmed before use.
					String userName = JsonUtils.getString(response, "user_name").trim();
					String sessionId = JsonUtils.getString(response, "session_id").trim();
					String serverUrl = JsonUtils.getString(response, "server_url").trim();
					String accountType = JsonUtils.getString(response, "account_type").trim();
					// The in-memory session is set before any preference is written.
					AuthSession.setSession(userName, sessionId, serverUrl, accountType);
					BaseActivity.onLoginSuccess(LoginActivity.contextOf(activity));

					// Each value passes through Base64Utils.encode before it is saved. The boolean
					// result of each write is only logged in debug builds, and a false result does
					// not stop the login.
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
					
					// Only a stored value that Boolean.parseBoolean reads as true, such as "true"
					// or "TRUE", goes to MainTabActivity with tab index "1". A blank value or any
					// other value, such as "yes", opens TutorialActivity with started set to "1".
					if(!StringUtils.isBlank(isTwice) && Boolean.parseBoolean(isTwice) == true) {	
						PrefsUtils.putPrefString(LoginActivity.contextOf(activity), "app_tab_index", "1");
						activity.startActivity(new Intent(activity, com.vallemex.photo.MainTabActivity.class));
					} else {
						Intent intent = new Intent(LoginActivity.contextOf(activity), com.vallemex.photo.TutorialActivity.class);
						intent.putExtra("started", "1");
						activity.startActivity(intent);
					}
				} 
			}
			catch(Exception exception) {
				// An exception here is only logged, so no toast is shown and any values already
				// saved stay saved.
				Logger.logError(LoginActivity.TAG, Logger.logTag, ExceptionUtil.toLogString(exception));
				return;
			}
		} else {
			ToastUtil.showLong(LoginActivity.contextOf(activity), activity.getString(R.string.error_etc));
		}
	}

	@Override
	public final void onPreExecute()
	{
		// The dialog goes into the activity's shared progressDialog field so that both the
		// background catch and onPostExecute can close it.
		activity.progressDialog = DialogUtil.createDialog(LoginActivity.contextOf(activity), "", activity.getString(R.string.label_log_in), false);
		if(activity.progressDialog != null)
			activity.progressDialog.show();
	}
}
