/*
 * Polls every 500 ms until stopped is set. When reloadWhenIdle is on and more than 1500 ms have
 * passed since lastMoveTime, it posts an empty message to the activity's handler. Another message
 * is posted on each poll for as long as both conditions hold.
 */
package com.vallemex.photo;

import android.os.Message;

import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

public final class IdleCheckThread extends Thread {
	
	final RecentActivity activity;
	
	private int timeout = 1500;
	/**
	 * volatile so a stop set from another thread is seen; the loop exits after at most one more
	 * sleep.
	 */
	public volatile boolean stopped = false;
	
	public IdleCheckThread(RecentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		while(!stopped) {
			try {
				Thread.sleep(500);
				if (activity.reloadWhenIdle) {
					if (System.currentTimeMillis() - activity.lastMoveTime > timeout) {
						Message msg = new Message();
						activity.handler.sendMessageDelayed(msg, 10);
					}
				}
			} catch (Exception e) {
				Logger.logError(RecentActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
			}
		}
	}
}
