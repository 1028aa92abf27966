/*
 * Waits in the background for every action in activity.shareActions to finish, then opens a share
 * chooser for the cached JPEG files of the successful ones. Each pass sleeps 2000 ms and counts
 * the finished actions. The loop ends once all actions are counted, or once more than 120000 ms
 * have passed since activity.lastUpdateTime, and the loading dialog is dismissed on either ending.
 * stopped can also be set from outside to end the loop.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.net.Uri;

import com.vallemex.photo.model.ShareActionVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DiskCache;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

import java.io.File;
import java.util.ArrayList;

public class TimeLineShareThread extends Thread {
    final TimeLineActivity activity;
	private int intervalMs = 2000;	
	private int sharedCount = 0;
	 
	public volatile boolean stopped = false;
	
	public TimeLineShareThread( TimeLineActivity _activity ) {
		activity = _activity;
	}
	
	public void run() {
		while( !stopped ) {
			// The count is rebuilt from zero on each pass, so actions that finish later are picked
			// up.
			sharedCount = 0;
			if( AppConfig.DEBUG ) {
				Logger.logInfo( TimeLineActivity.TAG, Logger.logTag, "share thread started..." );
			}
			
			try{
				Thread.sleep( intervalMs );
				
				if( AppConfig.DEBUG ) {
					Logger.logInfo( TimeLineActivity.TAG, Logger.logTag, "ShareThread(" + getName() + ") --> " + System.currentTimeMillis() );
				}
				
				for( int i=0; i < activity.shareActions.size(); i++ ) {
					if( ((ShareActionVO)activity.shareActions.get( i )).finished ) {
						sharedCount = sharedCount + 1;
					}
				}
				
				// More than 120000 ms (2 minutes) since lastUpdateTime closes the loading dialog and
				// ends the loop after this pass.
				if( System.currentTimeMillis() - activity.lastUpdateTime > 120000L ) {
					// time out
					stopped = true;
					if( activity.progressDialog != null && activity.progressDialog.isShowing() ) {
						activity.progressDialog.dismiss();
					}
				}
				
				if( sharedCount == activity.shareActions.size() ) {
					File file = null;
					ArrayList<Uri> uris = new ArrayList<Uri>();
					
					for( int i=0; i < activity.shareActions.size(); i++ ) {
						if( ((ShareActionVO)activity.shareActions.get( i )).success ) {
							// Each successful action's file is looked up in the disk cache as
							// fileId plus ".jpg". For example, fileId 42 maps to the cache file
							// 42.jpg.
							file = DiskCache.getCacheFile( ((ShareActionVO)activity.shareActions.get( i )).fileId + ".jpg" );
							uris.add( Uri.fromFile( file ) );
						
							if( AppConfig.DEBUG ) {
								Logger.logInfo( TimeLineActivity.TAG, Logger.logTag, "VO : " + ((ShareActionVO)activity.shareActions.get( i )).toString() );
								Logger.logInfo( TimeLineActivity.TAG, Logger.logTag, "FILE : " + file.getAbsolutePath() );
							}
						}
					}
					
					// The send action is chosen by the successful ones that uris holds; with none,
					// no chooser opens.
					if( uris.size() > 1 ) {
			            // Two or more files use ACTION_SEND_MULTIPLE with a URI list as
			            // EXTRA_STREAM. A single file uses ACTION_SEND with one URI.
			            Intent share = new Intent( android.content.Intent.ACTION_SEND_MULTIPLE );
			            share.setType( "image/jpeg" );
			            share.putParcelableArrayListExtra( Intent.EXTRA_STREAM, uris);
			            activity.startActivity( Intent.createChooser( share , "Share" ) );
					} else if( uris.size() == 1) {
					       Intent share = new Intent( android.content.Intent.ACTION_SEND );
					       share.setType( "image/jpeg" );
					       share.putExtra( Intent.EXTRA_STREAM, uris.get( 0 ) );
					       activity.startActivity( Intent.createChooser( share , activity.getString( R.string.label_share_photo_title ) ) );
					}

					if( activity.progressDialog != null && activity.progressDialog.isShowing() ) {
						activity.progressDialog.dismiss();
					}
					stopped = true;
				}				
			} catch( Exception e ) {
				Logger.logError( TimeLineActivity.TAG, Logger.logTag, ExceptionUtil.getStackTraceString( e ) );
			} finally{
				// This is checked again in finally, so an exception after all actions finished
				// still ends the loop instead of retrying the chooser. An empty shareActions list
				// also ends the loop after one pass with no chooser.
				if( sharedCount == activity.shareActions.size() ) {
					// stop after share was finished
					stopped = true;
				}
			}
		}
	}
}
