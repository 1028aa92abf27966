/*
 * Cancels the notification whose id arrives in the "noti_id" extra and then closes at once, so
 * tapping the sync notification only dismisses it.
 */
package com.vallemex.photo;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.Window;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

public class NotificationReceiveActivity extends Activity {
  	private NotificationManager notificationManager;
  	private int notificationId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_setting_servicelist_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		
		// 0 is the default when the extra is missing, and the check below treats it as no
		// notification to cancel.
		notificationId = getIntent().getIntExtra("noti_id", 0);
		if (AppConfig.DEBUG) Logger.logWarn(NotificationReceiveActivity.class.getSimpleName(), Logger.logTag, "id -->" + notificationId);

		//dismiss the notification;
		if (notificationId != 0) {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    	notificationManager.cancel(notificationId);	    	
		}
		// Finishing inside onCreate closes the activity without it staying on screen.
		finish();
	}
}
