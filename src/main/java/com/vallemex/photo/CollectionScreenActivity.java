/*
 * Plays a frame animation on a screen that blocks the back button while a
 * CollectionScreenIndexThread runs, and it may post the same sync-start notification, under the
 * same id, as the block screen. onCreate starts the thread once. onStart queues the animation
 * start and a message that CollectionScreenHandler receives four seconds later. onPause stops the
 * animation, and onResume refreshes SessionTimer's last-activity time.
 */
package com.vallemex.photo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.vallemex.photo.util.PrefsUtils;
import com.vallemex.photo.util.SessionTimer;
import com.vallemex.photo.util.StringUtils;

public class CollectionScreenActivity extends Activity {

	AnimationDrawable frameAnimation;
	private ImageView screenImage;
	private Handler delayHandler = new CollectionScreenHandler(this);
	@Override
	public void onBackPressed() {}  // block the back button
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_screen); 
		screenImage = (ImageView) findViewById(R.id.collection_screen_imageview);
		// The image's background must be an AnimationDrawable set in the layout, or this cast
		// throws; if there is no background the value is null, which onPause allows for.
		frameAnimation = (AnimationDrawable) screenImage.getBackground();
        
		// Uses the same gate as the block screen: "app_is_twice" is not "true" and the sync option
		// is neither blank nor "0".
		String isTwice = PrefsUtils.getPrefString(this, "app_is_twice");
	    if(StringUtils.isBlank(isTwice) || Boolean.parseBoolean(isTwice) == false) {
	    	String syncoption = PrefsUtils.getPrefString(this, "app_sync_option");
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
	        	final int id = 1251725;
	        	notificationIntent.putExtra("noti_id", id);
	        	PendingIntent contentIntent = PendingIntent.getActivity(this, id, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
	        	notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
				notificationManager.notify(id, notification);	    		
	    	}
	    }
	    // Started in onCreate, so the index thread runs once per activity instance rather than on
	    // every restart.
	    new CollectionScreenIndexThread(this).start();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (frameAnimation != null) frameAnimation.stop();
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		SessionTimer.updateLastActivity();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Posting delays the start until the view is attached, because an AnimationDrawable
		// started during onCreate may not play.
		this.screenImage.post(new CollectionScreenAnimationStarter(this));
		// 4*1000 gives 4000 ms; every onStart queues another message, so each return to this
		// screen sends one more.
		delayHandler.sendMessageDelayed(new Message(), 4*1000);
	}
}
