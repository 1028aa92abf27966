/*
 * Waits on a background thread for every entry in activity.shareActions to finish, then shares the
 * successful ones. Each pass sleeps for sleepMillis and counts the finished actions. Once all are
 * finished, it builds file URIs from the disk cache, starts a share chooser, closes the progress
 * dialog and stops the loop. The list is read again on each pass, so actions added before the rest
 * finish are waited for too.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.net.Uri;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DiskCache;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

import java.io.File;
import java.util.ArrayList;

public final class SearchResultShareThread extends Thread {
	
	final SearchResultActivity activity;
	
	private int sleepMillis;
	private int finishedCount = 0;
	/**
	 * Checked at the top of each pass; setting it from outside ends the loop after the current
	 * pass.
	 */
	public boolean stopped = false;

	public SearchResultShareThread(SearchResultActivity activity) {
		this.activity = activity;
		sleepMillis = 2000;
    }
	
	@Override
	public final void run() {
    	while(stopped == false) {
    		finishedCount = 0;
    		if(AppConfig.DEBUG) {
    			Logger.logInfo(SearchResultActivity.TAG, Logger.logTag, "share thread started...");
    		}
    		try {
    			
    			Thread.sleep(sleepMillis);
    			
    			if(AppConfig.DEBUG) {
        			Logger.logInfo(SearchResultActivity.TAG, Logger.logTag, "ShareThread(" + this.getName() + ") --> " + System.currentTimeMillis());
    			}
    			
    			for(int i=0; i<activity.shareActions.size(); i++) {
    				if(activity.shareActions.get(i).finished) {
    					finishedCount++;
    				}
    			}
    			
    			// With three actions of which two are finished, the loop sleeps again. An empty
    			// list matches at once (0 == 0), shares nothing and stops after the first sleep.
    			if(finishedCount == activity.shareActions.size()) {
    				ArrayList<Uri> uris = new ArrayList<Uri>();
    				for(int i=0; i<activity.shareActions.size(); i++) {
    					if(activity.shareActions.get(i).success) {
    						// Each successful action's file is looked up in the disk cache as its
    						// fileId plus ".jpg".
    						File imageFile = DiskCache.getCacheFile(activity.shareActions.get(i).fileId+".jpg");
    						uris.add(Uri.fromFile(imageFile));
    						if(AppConfig.DEBUG) {
    							Logger.logInfo(SearchResultActivity.TAG, Logger.logTag, "VO : " + activity.shareActions.get(i).toString());
    							Logger.logInfo(SearchResultActivity.TAG, Logger.logTag, "FILE : " + imageFile.getAbsolutePath());
    						}
    					}
    				}
    				
    				// The choice of intent depends on how many files were saved; with none, no chooser
    				// opens.
    				if(uris.size() > 1) {
    					Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            			shareIntent.setType("image/jpeg");
            			shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        activity.startActivity(Intent.createChooser(shareIntent, "Share"));
    				} else if(uris.size() == 1) {
    					Intent shareIntent = new Intent(Intent.ACTION_SEND);
            			shareIntent.setType("image/jpeg");
            			shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.label_share_photo_title)));
    				}
    				
    				if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
    					activity.progressDialog.dismiss();
    				}
    				stopped = true;
    			}
    			
    		} catch(Exception e) {
    			Logger.logError(SearchResultActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
    		} finally {
    			// Also stops the loop when all actions were finished but an exception was thrown
    			// while sharing, so a failed share is not retried.
    			if(finishedCount == activity.shareActions.size()) {
    				stopped = true;
    			}
    		}
    	}
    }
}
