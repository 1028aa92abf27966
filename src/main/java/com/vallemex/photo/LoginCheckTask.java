/*
 * Checks one service's OAuth status off the UI thread for SettingServiceListActivity, and is
 * started once the sign-in web view reaches a host under ".vallemex.com". doInBackground takes the
 * service name as its first parameter and asks OAuthClient for its status. onPostExecute then
 * restores the auth session, and if that fails shows an error toast and returns the user to
 * SplashActivity.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.OAuthClient;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;

final class LoginCheckTask extends AsyncTask {
    final SettingServiceListActivity activity;

    LoginCheckTask(SettingServiceListActivity activity) {
        super();

        this.activity = activity;
    }

    private String fetchOAuthStatus(String... params) {
        // ネットワークが有効かどう！
        if (!NetworkUtils.isAnyNetworkConnected(activity)) {
            ToastUtil.showShort(activity, activity.getString(R.string.error_network));
            return null;
        }

        // Starts as an empty string, so a caught exception yields "" rather than null; null comes
        // back only when there is no network.
        String token = "";
        try {
            // params[0] is the service name; calling execute with no arguments throws here and is
            // caught below like any request error.
            String serviceName = params[0];

            // 認証
            OAuthClient.create();
            token = OAuthClient.getOAuthStatus(activity, serviceName);
        } catch (Exception e) {
            // エラーログを表示
            Logger.logError(SettingServiceListActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
        }

        return token;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The cast holds because execute is called with a String[]; an array of any other type
        // would throw ClassCastException here.
        return fetchOAuthStatus((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // セッションを回復
        if (!AuthSession.restoreSession(activity)) {
            // 失敗
            try {
                // Failures while showing the toast or starting SplashActivity are logged instead
                // of escaping onPostExecute.
                ToastUtil.showShort(activity, activity.getString(R.string.error_etc));
                activity.startActivity((new Intent(activity, SplashActivity.class)));
            } catch (Exception e) {
                // エラーログを表示
                Logger.logError(SettingServiceListActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
            }
        }
    }
}
