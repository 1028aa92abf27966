/*
 * Background thread that polls once a minute until the connected storage services are all indexed
 * or half an hour has passed, then posts a completion notification and stops. It ends at once if
 * preferences already hold app_is_twice as true. It neither writes that value nor opens another
 * screen itself. Setting cancelled from outside ends the loop at its next check, after the current
 * sleep.
 */
package com.vallemex.photo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.vallemex.photo.api.IndexingClient;
import com.vallemex.photo.api.ServiceClient;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.PrefsUtils;
import com.vallemex.photo.util.StringUtils;

@SuppressWarnings("unused")
public class CollectionScreenIndexThread extends Thread {
    final CollectionScreenActivity activity;

    private String tag = CollectionScreenIndexThread.class.getSimpleName();

    /**
     * One minute passes between polls, so the first check comes a minute after start.
     */
    private int checkIntervalMillis = 60000;

    // notification
    private NotificationManager manager;
    private Notification notification;

    // check twice index activity
    public boolean cancelled = false;

    public CollectionScreenIndexThread(CollectionScreenActivity host) {
        this.activity = host;
    }

    @Override
    public void run() {

        String twiceActivityValue = null;
        try {
            // check isTwice
            twiceActivityValue = PrefsUtils.getPrefString(activity, "app_is_twice");
            if (!StringUtils.isBlank(twiceActivityValue)) {
                // parseBoolean ignores letter case, so "TRUE" also skips the loop; any other
                // non-blank value lets it run.
                if (Boolean.parseBoolean(twiceActivityValue)) {
                    cancelled = true;
                }
            }
        } catch (Exception e) {
            Logger.logError(tag, Logger.logTag, ExceptionUtil.toStackTraceString(e));
        }

        if (AppConfig.DEBUG) {
            Logger.logInfo(tag, Logger.logTag, "twice value -->" + twiceActivityValue);
            Logger.logInfo(tag, Logger.logTag, "isCancelled value -->" + cancelled);
            Logger.logInfo(tag, Logger.logTag, "CheckIndexThread started...");
        }

        long startTimeStamp = System.currentTimeMillis();
        long nowTimeStamp = 0L;

        while (!cancelled) {
            try {
                // An InterruptedException from this sleep falls into the catch below and is only
                // logged, so interrupting the thread does not end it.
                Thread.sleep(checkIntervalMillis);

                nowTimeStamp = System.currentTimeMillis();

                ServiceClient client = ServiceClient.create();
                int connectedCount = client.countConnected(activity,
                        "ALL");

                IndexingClient indexingClient = IndexingClient.create();
                int completeCount = indexingClient.countComplete(activity);

                if (AppConfig.DEBUG) {
                    Logger.logInfo(tag, Logger.logTag, "connected service count is (" + connectedCount + ") " + nowTimeStamp);
                    Logger.logInfo(tag, Logger.logTag, "indexed service count is (" + completeCount + ") " + nowTimeStamp);
                }

                // finished when every connected service is indexed or after 30 minutes
                if (completeCount >= connectedCount || (nowTimeStamp - startTimeStamp) > 1000 * 60 * 30) {

                    // Reached when completeCount is at least connectedCount, for example 2 of 2 or
                    // 0 of 0. It is also reached when more than 1,800,000 ms separate this poll
                    // from the start, which with one-minute sleeps is the first poll after 30
                    // minutes.
                    String contentTitle = activity.getString(R.string.notify_index_end);

                    manager = ((NotificationManager) activity.getSystemService(activity.NOTIFICATION_SERVICE));

                    notification = new Notification(R.drawable.indexing_icon,
                            activity.getString(R.string.notify_index_end), nowTimeStamp);

                    Intent intent = new Intent(activity, NotificationReceiveActivity.class);
                    intent.putExtra("noti_id", 1251724);

                    // FLAG_ONE_SHOT lets the pending intent be sent only once. The shared number
                    // 1251724 is also the notify id, so a repeat notification replaces the earlier
                    // one.
                    PendingIntent contentIntent = PendingIntent.getActivity(activity,
                            1251724, intent, PendingIntent.FLAG_ONE_SHOT);
                    notification.setLatestEventInfo(activity, "PHOTO CONNECT", contentTitle, contentIntent);

                    manager.notify(1251724, notification);

                    // Set only after notify returns, so if building or posting the notification
                    // throws, the next pass polls and tries again.
                    cancelled = true;
                }
            } catch (Exception e) {
                Logger.logError(tag, Logger.logTag, ExceptionUtil.toStackTraceString(e));
            }

        }
    }
}
