/*
 * Any message sent to this handler, whatever its contents, makes the activity call refresh on the
 * handler's thread.
 */
package com.vallemex.photo;

import android.os.Handler;
import android.os.Message;

final class RecentHandler
    extends Handler
{

    final RecentActivity activity;

    RecentHandler(RecentActivity recentactivity)
    {
        activity = recentactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        activity.refresh();
    }
}
