package com.vallemex.photo;

import android.os.Bundle;

import com.a.a.d;
import com.a.a.e;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.StringUtils;

/**
 * Receives the Facebook login callbacks for SignUpActivity. Each overload of a is told apart only
 * by its argument type.
 */
final class FacebookSessionCallback implements d {

    final SignUpActivity activity;

    FacebookSessionCallback(SignUpActivity activity) {
        this.activity = activity;
    }

    //Facebookログインがキャンセルされた場合...
    @Override
    public final void a() {
        if (AppConfig.DEBUG)
            Logger.logWarn(SignUpActivity.TAG, Logger.logTag, "oncancel");
    }

    //Facebookセッションが開かれる場合...
    @Override
    public final void a(Bundle values) {
        this.activity.facebookHelper.b();
        this.activity.facebookHelper.c();
        if (AppConfig.DEBUG) {
            Logger.logWarn(SignUpActivity.TAG, Logger.logTag, "fbook isSessionValid : " + this.activity.facebookHelper.a());
            Logger.logWarn(SignUpActivity.TAG, Logger.logTag, "app id : " + this.activity.facebookHelper.d());
            // Only "[hidden]" or null is logged, never the value itself.
            Logger.logWarn(SignUpActivity.TAG, Logger.logTag, "access token : " + (this.activity.facebookHelper.b() != null ? "[hidden]" : null));
            Logger.logWarn(SignUpActivity.TAG, Logger.logTag, "expire time : " + this.activity.facebookHelper.c());
            Logger.logWarn(SignUpActivity.TAG, Logger.logTag, values.toString());
        }

        // Without a network nothing more is done and no sign-up task starts.
        if (!NetworkUtils.isAnyNetworkConnected(this.activity)) {
            ToastUtil.showShort(this.activity, this.activity.getString(R.string.error_network));
            return;
        }

        // A sign-up task starts only when facebookHelper.b() is not blank. Its only parameter is
        // "".
        if (!StringUtils.isBlank(this.activity.facebookHelper.b())) {
            SignUpEmailTask signUpEmailTask = new SignUpEmailTask(this.activity, this.activity.facebookHelper.b());
            signUpEmailTask.execute(new String[]{""});
        }
    }

    //Facebookセッションエラーが発生する場合...
    @Override
    public final void a(com.a.a.a_2 error) {
        // Errors are logged only in debug builds; otherwise they are dropped.
        if (AppConfig.DEBUG) {
            Logger.logError(SignUpActivity.TAG, Logger.logTag, error.toString());
        }
    }

    //Facebookでエラーが発生する場合...
    @Override
    public final void a(e error) {
        if (AppConfig.DEBUG) {
            Logger.logError(SignUpActivity.TAG, Logger.logTag, "Facebook Error" + error.toString());
        }
    }
}
