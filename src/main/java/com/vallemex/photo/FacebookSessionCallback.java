/*
 * Handles the four outcomes of the Facebook login dialog for SignUpActivity. Cancel, dialog error
 * and Facebook error only log, and only when AppConfig.DEBUG is on. Completion checks the network
 * and hands the session's access token to SignUpFacebookTask. The token is read back from the
 * activity's facebookHelper rather than taken from the values bundle.
 */
package com.vallemex.photo;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.StringUtils;

/**
 * Receives the Facebook login callbacks for SignUpActivity.
 */
final class FacebookSessionCallback implements DialogListener {

    final SignUpActivity activity;

    FacebookSessionCallback(SignUpActivity activity) {
        this.activity = activity;
    }

    //Facebookログインがキャンセルされた場合...
    @Override
    public final void onCancel() {
        // Cancelling leaves the sign-up screen unchanged; at most a debug-build warning is
        // written.
        if (AppConfig.DEBUG)
            Logger.logWarn(SignUpActivity.TAG, Logger.logTag, "oncancel");
    }

    //Facebookセッションが開かれる場合...
    @Override
    public final void onComplete(Bundle values) {
        this.activity.facebookHelper.getAccessToken();
        this.activity.facebookHelper.getAccessExpires();
        if (AppConfig.DEBUG) {
            Logger.logWarn(SignUpActivity.TAG, Logger.logTag, "fbook isSessionValid : " + this.activity.facebookHelper.isSessionValid());
            Logger.logWarn(SignUpActivity.TAG, Logger.logTag, "app id : " + this.activity.facebookHelper.getAppId());
            // Only whether a token exists is logged, masked as [hidden], never the token itself.
            Logger.logWarn(SignUpActivity.TAG, Logger.logTag, "access token : " + (this.activity.facebookHelper.getAccessToken() != null ? "[hidden]" : null));
            Logger.logWarn(SignUpActivity.TAG, Logger.logTag, "expire time : " + this.activity.facebookHelper.getAccessExpires());
            Logger.logWarn(SignUpActivity.TAG, Logger.logTag, values.toString());
        }

        // With no network the user gets a toast and no sign-up task starts, so the completed
        // Facebook login has no further effect here.
        if (!NetworkUtils.isAnyNetworkConnected(this.activity)) {
            ToastUtil.showShort(this.activity, this.activity.getString(R.string.error_network));
            return;
        }

        // A sign-up task starts only when the access token is not blank. Its only parameter is "".
        if (!StringUtils.isBlank(this.activity.facebookHelper.getAccessToken())) {
            // The token reaches the task through its constructor rather than through the execute
            // arguments.
            SignUpFacebookTask signUpTask = new SignUpFacebookTask(this.activity, this.activity.facebookHelper.getAccessToken());
            signUpTask.execute(new String[]{""});
        }
    }

    //Facebookセッションエラーが発生する場合...
    @Override
    public final void onError(DialogError error) {
        // Dialog errors are logged only in debug builds; the user sees no message and stays on the
        // sign-up screen.
        if (AppConfig.DEBUG) {
            Logger.logError(SignUpActivity.TAG, Logger.logTag, error.toString());
        }
    }

    //Facebookでエラーが発生する場合...
    @Override
    public final void onFacebookError(FacebookError error) {
        // As with dialog errors, the user gets no message and nothing is written in release
        // builds.
        if (AppConfig.DEBUG) {
            Logger.logError(SignUpActivity.TAG, Logger.logTag, "Facebook Error" + error.toString());
        }
    }
}
