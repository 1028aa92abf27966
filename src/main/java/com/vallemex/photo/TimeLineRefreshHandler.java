/*
 * Any message posted to this handler, whatever its content, makes the activity reload its photos
 * on the handler's thread.
 */
package com.vallemex.photo;

import android.os.Handler;
import android.os.Message;

final class TimeLineRefreshHandler extends Handler {
    final TimeLineActivity activity;

    TimeLineRefreshHandler(TimeLineActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        activity.reloadPhotos();
    }
}
