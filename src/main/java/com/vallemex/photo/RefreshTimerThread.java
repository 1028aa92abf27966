package com.vallemex.photo;

import android.os.Message;

import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

/**
 * Polls every 500 ms. While isFromUser is set and over 1500 ms have passed since
 * lastUpdateTime, it posts a message on every poll. It ends only when stopped is set.
 */
public class RefreshTimerThread extends Thread {
    final TimeLineActivity activity;
	private int intervalMs = 1500;
    
    public volatile boolean stopped = false;
    
    public RefreshTimerThread( TimeLineActivity _activity ) {
        activity = _activity;
    }
    
    public void run() {
		while( !stopped ) {			
			try{
				Thread.sleep( 500 );
				
				if( activity.isFromUser ) {

					if( System.currentTimeMillis() - activity.lastUpdateTime > intervalMs ) {
						Message msg = new Message();
						activity.handler.sendMessageDelayed( msg, 10 );
					}
				} 
				
			} catch( Exception e ) {
				Logger.logError( TimeLineActivity.TAG, Logger.logTag, ExceptionUtil.getStackTraceString( e ) );
			}
		}
    }
}
