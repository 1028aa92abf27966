/*
 * Waits in the background for a batch of share downloads, then opens the system share chooser.
 * Every two seconds it counts the activity's shareActions that are marked finished. Once all are
 * finished, it builds file URIs for the successful ones from the disk cache, sends them, dismisses
 * the progress dialog and stops. Setting stopped from outside ends the loop after the current
 * pass.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.vallemex.photo.model.ShareActionVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DiskCache;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

import java.io.File;
import java.util.ArrayList;

public final class ShareThread extends Thread
{
	final AlbumGridActivity activity;
	private int intervalMillis = 2000;
		
	public ShareThread( AlbumGridActivity whichActivity )
	{
		activity = whichActivity;
	}
	
	private int finishedCount = 0;
	public boolean stopped = false;
	@Override
	public final void run()
	{
		// Polling continues until stopped is set.
		while(!stopped)
		{
			// Reset on each pass, so the count reflects only the actions' current states.
			finishedCount = 0;
			
			if(AppConfig.DEBUG)
			{
				Logger.logInfo(AlbumGridActivity.logTag, Logger.logTag, "share thread started...");
			}
			try
			{
				Thread.sleep(intervalMillis);
				if(AppConfig.DEBUG)
				{
					Logger.logInfo(AlbumGridActivity.logTag, Logger.logTag, "ShareThread(" + this.getName() + ") --> " + System.currentTimeMillis());
				}
				
				for( int i = 0; i < activity.shareActions.size(); i++ )
				{
					if( ((ShareActionVO)activity.shareActions.get(i)).finished )
					{
						finishedCount++;
					}
				}
				
				// With an empty shareActions list, 0 equals 0, so the thread stops on the first
				// pass without sharing anything.
				if( finishedCount == activity.shareActions.size() )
				{
					ArrayList uris = new ArrayList();
					for( int i = 0; i < activity.shareActions.size(); i++ )
					{
						if( ((ShareActionVO)activity.shareActions.get(i)).success )
						{
							File file = DiskCache.getCacheFile(((ShareActionVO)activity.shareActions.get(i)).fileId + ".jpg");
							uris.add(Uri.fromFile(file));
							if(AppConfig.DEBUG)
							{
								Logger.logInfo(AlbumGridActivity.logTag, Logger.logTag, "VO : " + ((ShareActionVO)activity.shareActions.get(i)).toString());
								Logger.logInfo(AlbumGridActivity.logTag, Logger.logTag, "FILE : " + file.getAbsolutePath());
							}
						}
					}
					
					// Two or more files go out as ACTION_SEND_MULTIPLE and exactly one as
					// ACTION_SEND. If every action failed, no chooser opens, but the dialog still
					// closes and the thread stops.
					if( uris.size() > 1 )
					{
						Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
						share.setType("image/jpeg");
						share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
						activity.startActivity(Intent.createChooser(share, "Share"));
					}
					else if( uris.size() == 1 )
					{
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("image/jpeg");
						share.putExtra(Intent.EXTRA_STREAM, (Parcelable)uris.get(0));
						activity.startActivity(Intent.createChooser(share, activity.getString(R.string.label_share_photo_title)));
					}
					
					if( activity.progressDialog != null && activity.progressDialog.isShowing() )
					{
						activity.progressDialog.dismiss();
					}
					
					this.stopped = true;
				}
				
			}
			catch(Exception e)
			{
				Logger.logError(AlbumGridActivity.logTag, Logger.logTag, ExceptionUtil.getStackTrace(e));
			}
			finally
			{
				// Repeats the stop test, so an exception while building or sending the intents
				// still ends the loop once all actions are finished.
				if( finishedCount == activity.shareActions.size() )
				{
					this.stopped = true;
				}
			}
		}		
	}
}
