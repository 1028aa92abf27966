/*
 * After the boot-completed broadcast, schedules a repeating RTC alarm that first fires 30 seconds
 * later and then hourly, delivering a broadcast to AlarmReceiver. Any other action is ignored.
 */
package com.vallemex.photo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {

	private static String logTag = BootReceiver.class.getSimpleName();
	
	/**
	 * 1000 × 60 × 60 = 3,600,000 ms, which is one hour.
	 */
	int intervalMillis = 1000 * 60 * 60;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

			if(AppConfig.DEBUG) Logger.logWarn(logTag, Logger.logTag, "Received Intent Action is "+ intent.getAction());
			
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent(context, AlarmReceiver.class);
			Calendar cal = Calendar.getInstance();

			cal.setTimeInMillis(System.currentTimeMillis());
			cal.add(Calendar.SECOND, 30);
			
			// FLAG_UPDATE_CURRENT with a fixed request code reuses one PendingIntent, so
			// scheduling again replaces the earlier alarm instead of adding another.
			PendingIntent sender = PendingIntent.getBroadcast(context, 1251727, i, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// int alarmType, long triggerAtMillis, long intervalMillis, PendingIntent
			am.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), intervalMillis, sender);
		
		}

	}
}
