/*
 * Exchanges a Facebook access token for a server session and signs the user in. doInBackground
 * sends the token through AuthSession.loginWithFacebook and returns the raw response text, or null
 * for a blank token or on any exception. onPostExecute parses that response as JSON. When the code
 * is "01.000" it sets the session in AuthSession, saves the user name, session id, server URL and
 * account type to preferences in Base64, and opens MainTabActivity or the tutorial. The progress
 * dialog lives in the activity's progressDialog field; onPreExecute creates and shows it, and it
 * is dismissed once the request ends.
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

final class SignUpFacebookLoginTask extends AsyncTask {
    final SignUpActivity activity;
    /**
     * The Facebook access token given at construction; a blank value ends the task without any
     * request.
     */
    private String token;

    public SignUpFacebookLoginTask(SignUpActivity activity, String token) {
        super();

        this.activity = activity;
        this.token = token;
    }

    private String fetchServerSession() {
        String result = null;
        if (AppConfig.DEBUG) {
            // Only whether a token is present is logged, masked as [hidden].
            Logger.logDebug(SignUpActivity.TAG, Logger.logTag, "FACEBOOK USER TOKEN : " + (this.token != null ? "[hidden]" : null));
        }

        if (StringUtils.isBlank(this.token)) {
            return null;
        }

        try {
            // サーバからセッションを取得
            AuthSession.create();
            // Any exception from the request leaves result null, which onPostExecute shows as the
            // generic error toast.
            result = AuthSession.loginWithFacebook(this.activity, this.token, 10000);
        } catch (Exception e) {
            if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
            }
            Logger.logError(SignUpActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
        }

        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchServerSession();
    }

    @Override
    protected final void onPostExecute(Object result) {
        String resultStr = (String) result;
        if (AppConfig.DEBUG) {
            Logger.logDebug(SignUpActivity.TAG, Logger.logTag, "RESULT : " + resultStr);
        }

        // ダイアログを閉じる
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }

        // null covers a blank token and a failed request alike; both get the generic error toast
        // and no new screen is opened.
        if (resultStr == null) {
            // ログインに失敗！
            ToastUtil.showShort(this.activity, this.activity.getString(R.string.error_etc));
        } else {
            try {
                String code = JsonUtils.getString(resultStr, "code");
                // Any code other than "01.000" counts as a failed Facebook login and sends the
                // user back to SplashActivity.
                if (!"01.000".equals(code)) {
                    // ログインに失敗
                    ToastUtil.showShort(this.activity, this.activity.getString(R.string.fail_login_with_facebook));
                    this.activity.startActivity((new Intent(this.activity, SplashActivity.class))); // ログイン画面に戻る
                } else {
                    // ユーザーID、セッションId、サーバーアドレス、アカウント種別を取得
                    String userName = JsonUtils.getString(resultStr, "user_name").trim();
                    String sessionId = JsonUtils.getString(resultStr, "session_id").trim();
                    String serverUrl = JsonUtils.getString(resultStr, "server_url").trim();
                    String accountType = JsonUtils.getString(resultStr, "account_type").trim();

                    // 認証済み
                    AuthSession.setSession(userName, sessionId, serverUrl, accountType);

                    // The session is set in AuthSession before onLoginSuccess and before any
                    // preference write, so it holds in memory even if a write fails.
                    BaseActivity.onLoginSuccess(this.activity);

                    // Each value is stored Base64-encoded under its own key; the boolean results
                    // are only logged in debug builds, so a failed write does not stop the
                    // sign-in.
                    boolean ret = PrefsUtils.putPrefString(this.activity, "app_username", Base64Utils.encode(userName));
                    if (AppConfig.DEBUG) {
                        Logger.logDebug(SignUpActivity.TAG, Logger.logTag, ret + ", app_username=" + Base64Utils.encode(userName));
                    }
                    boolean ret2 = PrefsUtils.putPrefString(this.activity, "app_session_id", Base64Utils.encode(sessionId));
                    if (AppConfig.DEBUG) {
                        // The session id is masked in the log, unlike the other stored values.
                        Logger.logDebug(SignUpActivity.TAG, Logger.logTag, ret2 + ", app_session_id=[hidden]");
                    }
                    boolean ret3 = PrefsUtils.putPrefString(this.activity, "app_server_url", Base64Utils.encode(serverUrl));
                    if (AppConfig.DEBUG) {
                        Logger.logDebug(SignUpActivity.TAG, Logger.logTag, ret3 + ", app_server_url=" + Base64Utils.encode(serverUrl));
                    }
                    boolean ret4 = PrefsUtils.putPrefString(this.activity, "account_type", Base64Utils.encode(accountType));
                    if (AppConfig.DEBUG)
                        Logger.logDebug(SignUpActivity.TAG, Logger.logTag, ret4 + ", account_type=" + Base64Utils.encode(accountType));

                    // メイン画面またはチュートリアルを開く
                    String isFirst = PrefsUtils.getPrefString(this.activity, "app_is_twice");
                    // Only a non-blank "app_is_twice" that parses as true opens MainTabActivity;
                    // an absent value or any other text, such as "yes", opens the tutorial
                    // instead.
                    if (!StringUtils.isBlank(isFirst) && Boolean.parseBoolean(isFirst)) {
                        // Tab index "1" is saved before MainTabActivity starts.
                        PrefsUtils.putPrefString(this.activity, "app_tab_index", "1");
                        this.activity.startActivity((new Intent(this.activity, MainTabActivity.class)));
                    } else {
                        Intent intent = new Intent(this.activity, TutorialActivity.class);
                        intent.putExtra("started", "1");
                        this.activity.startActivity(intent);
                    }
                }
            } catch (Exception e) {
                // エラーログを表示
                Logger.logError(SignUpActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
            }
        }
    }

    @Override
    public final void onPreExecute() {
        // ダイアログを表示
        this.activity.progressDialog = DialogUtil.createDialog(this.activity, "", this.activity.getString(R.string.message_login), false);
        // The dialog is built here rather than in the constructor and replaces any dialog the
        // activity held; the null check guards only the show call.
        if (this.activity.progressDialog != null)
            this.activity.progressDialog.show();
    }
}
