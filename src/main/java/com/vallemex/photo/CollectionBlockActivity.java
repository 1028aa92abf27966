/*
 * Shows a screen that ignores the back button and starts a CollectionBlockIndexThread each time it
 * becomes visible, and it posts a sync-start notification when preferences call for one. onCreate
 * reads the "app_is_twice" and "app_sync_option" preferences to decide on the notification.
 * onPause records this class as the last activity. The notification opens
 * NotificationReceiveActivity, which cancels it using the id carried in the intent extra.
 */
package com.vallemex.photo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.PrefsUtils;
import com.vallemex.photo.util.StringUtils;

public class CollectionBlockActivity extends Activity {
	private static String logTag = CollectionBlockActivity.class.getSimpleName();
	
	private CollectionBlockIndexThread syncThread;
	@Override
	public void onBackPressed() {}  // block the back button

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_block); 
        
	    // Anything other than a case-insensitive "true" counts as not twice, so blank, "false" or
	    // "yes" all enter the branch.
	    String isTwice = PrefsUtils.getPrefString(this, "app_is_twice");
	    if(StringUtils.isBlank(isTwice) || Boolean.parseBoolean(isTwice) == false) {
	    	String syncoption = PrefsUtils.getPrefString(this, "app_sync_option");
	        // A sync option of "0" or blank posts nothing, while a value such as "2" posts the
	        // notification.
	        if(!("0".equals(syncoption)) && !StringUtils.isBlank(syncoption)) {
				String notification_msg = this.getString(R.string.notify_sync_start);
	    		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    		
	    		int icon = R.drawable.sync;
	    		CharSequence tickerText = notification_msg;
	        	long when = System.currentTimeMillis();

	        	//notification bar description
	        	Notification notification = new Notification(icon, tickerText, when);
	        	Context context = this;
        		CharSequence contentTitle = "PHOTO CONNECT";
	        	CharSequence contentText = notification_msg;
	        	
	        	Intent notificationIntent = new Intent(this, NotificationReceiveActivity.class);
	        	// The same id serves as the notify id, the PendingIntent request code and the
	        	// "noti_id" extra, so the receiving activity can cancel exactly this notification,
	        	// and a repeat post replaces the earlier one.
	        	final int id = 1251725;
	        	notificationIntent.putExtra("noti_id", id);
	        	PendingIntent contentIntent = PendingIntent.getActivity(this, id, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
	        	notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
				notificationManager.notify(id, notification);	    		
	    	}
	    }
	}

	@Override 
	public void onPause() {
		super.onPause();
		try {
			PrefsUtils.putPrefString(this, "app_last_activity", getClass().getCanonicalName());
		} catch (Exception e) {
			Logger.logError(logTag, Logger.logTag, ExceptionUtil.getStackTraceString(e));
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A new thread is created on every start, so coming back to this screen runs the indexing
		// again.
		syncThread = new CollectionBlockIndexThread(this);
		syncThread.start();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		syncThread = null;
	}
}
