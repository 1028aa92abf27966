package com.vallemex.photo;

import android.os.Bundle;

import com.a.a.d;
import com.a.a.e;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

final class FacebookLoginListener
    implements d
{

    final LoginActivity activity;

    /**
     * Holds the activity so the callbacks can reach its facebookHelper and start the server login.
     */
    FacebookLoginListener(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    /**
     * On cancel the flow just stops; the message is logged only in debug builds.
     */
    @Override
    public final void a()
    {
        if(AppConfig.DEBUG)
            Logger.logWarn(LoginActivity.TAG, Logger.logTag, "oncancel");
    }

    @Override
    public final void a(Bundle bundle)
    {
        // A null bundle ends the flow with no server login and no user message.
        if(bundle == null)
        {
            Logger.logWarn(LoginActivity.TAG, Logger.logTag, "on complete");
            return;
        }
        if(AppConfig.DEBUG)
        {
            Logger.logWarn(LoginActivity.TAG, Logger.logTag, (new StringBuilder("fbook isSessionValid : ")).append(activity.facebookHelper.a()).toString());
            Logger.logWarn(LoginActivity.TAG, Logger.logTag, (new StringBuilder("app id : ")).append(activity.facebookHelper.d()).toString());
            // The access token is never written to the log, only whether it is present.
            Logger.logWarn(LoginActivity.TAG, Logger.logTag, (new StringBuilder("access token : ")).append(activity.facebookHelper.b() != null ? "<hidden>" : "null").toString());
            Logger.logWarn(LoginActivity.TAG, Logger.logTag, (new StringBuilder("expire time : ")).append(activity.facebookHelper.c()).toString());
            Logger.logWarn(LoginActivity.TAG, Logger.logTag, bundle.keySet().toString());
        }
        (new FacebookLoginTask(activity, activity.facebookHelper.b())).execute(new String[] {
            ""
        });
    }

    @Override
    public final void a(com.a.a.a_2 dialogError)
    {
        if(AppConfig.DEBUG)
            Logger.logError(LoginActivity.TAG, Logger.logTag, (new StringBuilder("Dialog Error : ")).append(dialogError.toString()).toString());
    }

    @Override
    public final void a(e facebookError)
    {
        if(AppConfig.DEBUG)
            Logger.logError(LoginActivity.TAG, Logger.logTag, (new StringBuilder("Facebook Error : ")).append(facebookError.toString()).toString());
    }
}
