/*
 * Background thread that polls once a minute until the connected storage services are all indexed
 * or half an hour has passed. It then posts a completion notification, records in preferences that
 * indexing has run, and opens the main tab screen. A stored app_is_twice value of true stops it
 * before the first poll. Because this thread writes that value when it finishes, later runs skip
 * the wait. Setting cancelled from outside ends the loop at its next check, after the current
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
public class CollectionBlockIndexThread extends Thread {
    final CollectionBlockActivity activity;

    private String tag = CollectionBlockIndexThread.class.getSimpleName();

    /**
     * The sleep between polls is 60000 ms, so the first check happens one minute after start.
     */
    private int checkIntervalMillis = 60000;

    // notification
    private NotificationManager manager;
    private Notification notification;

    // check twice index activity
    public boolean cancelled = false;

    public CollectionBlockIndexThread(CollectionBlockActivity host) {
        this.activity = host;
    }

    @Override
    public void run() {

        String twiceActivityValue = null;
        try {
            // check isTwice
            twiceActivityValue = PrefsUtils.getPrefString(activity, "app_is_twice");
            if (!StringUtils.isBlank(twiceActivityValue)) {
                // parseBoolean accepts true in any letter case; any other non-blank value lets the
                // loop run.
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
                // An interrupt during this sleep is caught below and only logged, so the loop goes
                // on; only cancelled stops it.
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

                    // Reached when completeCount is at least connectedCount, for example 3 of 3 or
                    // 0 of 0, or once more than 1,800,000 ms have passed since start. Since checks
                    // come a minute apart, the timeout fires on the first poll after 30 minutes.
                    String contentTitle = activity.getString(R.string.notify_index_end);

                    manager = ((NotificationManager) activity.getSystemService(activity.NOTIFICATION_SERVICE));

                    notification = new Notification(R.drawable.indexing_icon,
                            activity.getString(R.string.notify_index_end), nowTimeStamp);

                    Intent intent = new Intent(activity, NotificationReceiveActivity.class);
                    // The same number serves as the notification id, the pending intent's request
                    // code and the noti_id extra. A later completion therefore replaces the
                    // earlier notification, and the opened screen receives the id in the extra.
                    // FLAG_ONE_SHOT lets the pending intent be sent only once.
                    intent.putExtra("noti_id", 1251724);

                    PendingIntent contentIntent = PendingIntent.getActivity(activity,
                            1251724, intent, PendingIntent.FLAG_ONE_SHOT);
                    notification.setLatestEventInfo(activity, "PHOTO CONNECT", contentTitle, contentIntent);

                    manager.notify(1251724, notification);

                    // The flag is set before the preferences are written and the main tab is
                    // started, so a failure in those steps is logged and the loop still ends.
                    cancelled = true;

                    // write prefs
                    PrefsUtils.putPrefString(activity, "app_tab_index", "1");
                    PrefsUtils.putPrefString(activity, "app_is_twice", "true");

                    // move mainTabActivity
                    Intent mainIntent = new Intent(activity, MainTabActivity.class);
                    activity.startActivity(mainIntent);

                }
            } catch (Exception e) {
                Logger.logError(tag, Logger.logTag, ExceptionUtil.toStackTraceString(e));
            }
        }
    }
}
