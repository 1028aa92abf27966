/*
 * Receives the result of the Facebook login dialog. When it completes with a result bundle, it
 * starts FacebookLoginTask with the access token held by the activity's facebookHelper. Cancel,
 * dialog errors and Facebook errors are only logged, and only in debug builds, so the user stays
 * on the login screen with no message.
 */
package com.vallemex.photo;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

final class FacebookLoginListener
    implements DialogListener
{

    final LoginActivity activity;

    FacebookLoginListener(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    @Override
    public final void onCancel()
    {
        if(AppConfig.DEBUG)
            Logger.logWarn(LoginActivity.TAG, Logger.logTag, "oncancel");
    }

    @Override
    public final void onComplete(Bundle bundle)
    {
        // A null bundle ends here with a warning, so no server login starts.
        if(bundle == null)
        {
            Logger.logWarn(LoginActivity.TAG, Logger.logTag, "on complete");
            return;
        }
        if(AppConfig.DEBUG)
        {
            Logger.logWarn(LoginActivity.TAG, Logger.logTag, (new StringBuilder("fbook isSessionValid : ")).append(activity.facebookHelper.isSessionValid()).toString());
            Logger.logWarn(LoginActivity.TAG, Logger.logTag, (new StringBuilder("app id : ")).append(activity.facebookHelper.getAppId()).toString());
            // The token's value is replaced by a placeholder in the log, so only its presence
            // shows.
            Logger.logWarn(LoginActivity.TAG, Logger.logTag, (new StringBuilder("access token : ")).append(activity.facebookHelper.getAccessToken() != null ? "<hidden>" : "null").toString());
            Logger.logWarn(LoginActivity.TAG, Logger.logTag, (new StringBuilder("expire time : ")).append(activity.facebookHelper.getAccessExpires()).toString());
            Logger.logWarn(LoginActivity.TAG, Logger.logTag, bundle.keySet().toString());
        }
        (new FacebookLoginTask(activity, activity.facebookHelper.getAccessToken())).execute(new String[] {
            ""
        });
    }

    @Override
    public final void onError(DialogError dialogError)
    {
        if(AppConfig.DEBUG)
            Logger.logError(LoginActivity.TAG, Logger.logTag, (new StringBuilder("Dialog Error : ")).append(dialogError.toString()).toString());
    }

    @Override
    public final void onFacebookError(FacebookError facebookError)
    {
        if(AppConfig.DEBUG)
            Logger.logError(LoginActivity.TAG, Logger.logTag, (new StringBuilder("Facebook Error : ")).append(facebookError.toString()).toString());
    }
}
