/*
 * On any message, finishes the activities tracked by ActivityStack, ignoring an interrupt. It then
 * stores tab index 1 and app_is_twice true, and opens the main tab screen. That stored flag makes
 * the index-polling threads skip their wait on later runs.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.vallemex.photo.util.PrefsUtils;

final class CollectionScreenHandler extends Handler {
    final CollectionScreenActivity activity;

    CollectionScreenHandler(CollectionScreenActivity host) {
        this.activity = host;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // exit
        try {
            ActivityStack.finishAll();
        } catch (InterruptedException e) {
        }

        // move mainTabActivity
        PrefsUtils.putPrefString(activity, "app_tab_index", "1");
        PrefsUtils.putPrefString(activity, "app_is_twice", "true");
        Intent mainIntent = new Intent(activity, MainTabActivity.class);
        activity.startActivity(mainIntent);
    }
}
