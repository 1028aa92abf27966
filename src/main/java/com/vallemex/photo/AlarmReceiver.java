/*
 * Handles the repeating sync broadcast. Each time it fires while no sync is marked running and a
 * network is connected, it reloads the sync option, call time and count from preferences into
 * static fields. It returns if the option is blank or "0"; otherwise it starts a CameraSyncThread
 * with this receiver and the context. It also has helpers to build paths, gather image files under
 * a folder, and post a quota notification while cancelling the alarm.
 */
package com.vallemex.photo;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.PrefsUtils;
import com.vallemex.photo.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
	
	static String TAG = AlarmReceiver.class.getSimpleName();
	static String syncRootPath = "m/Pictures/Photo Connect/";
	Context context;
	/**
	 * While true, onReceive starts no new sync. Being static, it is shared by every receiver
	 * instance in the process.
	 */
	public static boolean running = false;
	/**
	 * These are overwritten from preferences on each accepted broadcast, before the thread starts.
	 */
	public static String syncOption, syncCalledTime, syncCount; 
	
	Comparator entryComparator = new ItemComparator(this);
	
	/**
	 * collectFiles uses this filter to decide which plain files to keep.
	 */
	ImageFileFilter fileFilter = new ImageFileFilter(this);
	
	// Joins a folder path and a file name with one slash between them
	static String buildUrl(String folder, String filename) {
		// If either part is blank the result is "". For example, ("a/b/", " c.jpg") gives
		// "a/b/c.jpg", and ("a/b", "/c.jpg") gives the same.
		if(StringUtils.isBlank(folder) || StringUtils.isBlank(filename)) {
			return "";
		}
		if(folder.lastIndexOf("/") == folder.length() - 1) {
			folder = folder.substring(0, folder.length() - 1);
		}
		return folder.trim() + (filename.trim().startsWith("/") ? "" : "/") + filename.trim();
	}
	
	/**
	 * Walks depth-first in listFiles order, keeping files the filter accepts and descending only
	 * into entries whose absolute path has no dot anywhere. A dotted parent folder therefore stops
	 * descent. A non-image file without a dot is also passed in, but its null listing returns
	 * empty.
	 */
	final ArrayList collectFiles(File folder) {
		
		ArrayList files = new ArrayList();
		
		File[] listFiles = folder.listFiles();
		// An unreadable folder, or a file that is not a folder, lists nothing.
		if(listFiles == null) {
			return files;
		}
		List itemList =  Arrays.asList(listFiles);
		
		Iterator it = itemList.iterator();
		
		while (it.hasNext()) {
			File item = (File) it.next();
		    if(item.isFile() && fileFilter.accept(item)) {
		    	files.add(item);
		    	continue;
		    }
		    if(item.getAbsolutePath().indexOf(".") == -1) {
		    	files.addAll(collectFiles(item));
		    }
		}
		
		return files;
	}
	
	/**
	 * Needs this.context to be set first, as onReceive and disableAlarm do. The notification id
	 * and request code are the same number, so a new post replaces an earlier one, and the
	 * PendingIntent can fire only once.
	 */
	final void notifyQuotaError() {
		String message = context.getString(R.string.notify_sync_error_quota);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.sync_green, message, System.currentTimeMillis());
		Intent intent = new Intent(context, NotificationReceiveActivity.class);
		intent.putExtra("noti_id", 1251725);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1251725, intent, PendingIntent.FLAG_ONE_SHOT);
		notification.setLatestEventInfo(context, "PHOTO CONNECT", message, pendingIntent);
		notificationManager.notify(1251725, notification);
	}

	/**
	 * Posts the quota notification and cancels the repeating sync alarm that BootReceiver and
	 * SyncOptionActivity register. It takes the caller's context, because a receiver made with
	 * new AlarmReceiver() has none of its own.
	 */
	final void disableAlarm(Context context) {
		this.context = context;
		notifyQuotaError();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// cancel removes only an alarm registered with an equal PendingIntent, meaning a broadcast
		// to AlarmReceiver under request code 1251727.
		alarmManager.cancel(PendingIntent.getBroadcast(context, 1251727, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Stored for notifyQuotaError and the other members that read this.context.
		this.context = context;
		
		if(AppConfig.DEBUG) {
			Date timestamp = new Date();
			Logger.logInfo(AlarmReceiver.TAG, Logger.logTag, timestamp.toGMTString() + " STARTED");	
		}
		
		if(!running && NetworkUtils.isAnyNetworkConnected(context)) {
			syncOption = PrefsUtils.getPrefString(context, "app_sync_option");
			syncCalledTime = PrefsUtils.getPrefString(context, "app_sync_called_time");
			syncCount = PrefsUtils.getPrefString(context, "app_sync_count");
			if(AppConfig.DEBUG)
				Logger.logInfo(TAG, Logger.logTag, "SYNC OPTION : " + syncOption + ", SYNC TIMESTAMP : " + syncCalledTime + 
						"SYNC COUNT : " + syncCount);
			// A blank or "0" option means sync is off, so no thread is started.
			if(StringUtils.isBlank(syncOption) || "0".equals(syncOption))
				return;
			try {
				if(AppConfig.DEBUG) {
					Date timestamp = new Date();
					Logger.logInfo(AlarmReceiver.TAG, Logger.logTag, "UploaderThread " + timestamp.toGMTString() + " STARTED");
				}
				
				// The thread runs past the end of onReceive, and its start is the only step this
				// try guards.
				CameraSyncThread uploader = new CameraSyncThread(this, context);
				uploader.start();
				
			} catch(Exception ex) {
				Logger.logError(AlarmReceiver.TAG, Logger.logTag, ExceptionUtil.getStackTraceString(ex));
			}
		}
		
	}
	
}
