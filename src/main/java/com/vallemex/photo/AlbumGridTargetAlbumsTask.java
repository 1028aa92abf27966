/*
 * Loads the user's albums off the main thread and turns each into a radio button in the given
 * group. doInBackground fetches the list only when a network is up, and yields null when there is
 * no network or on any error. onPostExecute then either sends a logged-out user to the splash
 * screen or rebuilds the activity's albumButtons list and albumMap, pairing each button with its
 * AlbumVO.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class AlbumGridTargetAlbumsTask extends AsyncTask
{
	final AlbumGridActivity activity;

	public AlbumGridTargetAlbumsTask(AlbumGridActivity activity, RadioGroup radioGroup)
	{
		this.activity = activity;
		this.radioGroup = radioGroup;
	}

	private RadioGroup radioGroup;
	
	/**
	 * This fetches the list of albums from the server. 
	 * @return
	 */
	private ArrayList loadAlbums()
	{
		ArrayList albums = null;

		if(NetworkUtils.isAnyNetworkConnected(activity))
		{
			try
			{
				// Any failure here is logged and leaves albums null, which onPostExecute treats as
				// nothing to show.
				albums = DrawerApi.getInstance().listDrawers(activity);
			}
			catch(Exception e)
			{
				Logger.logError(AlbumGridActivity.logTag, Logger.logTag, ExceptionUtil.getStackTrace(e));
			}
		}
		else
		{
			ToastUtil.showShort(activity, this.activity.getString(R.string.error_network));
		}

		return albums;
	}

	@Override
	protected final Object doInBackground(Object aobj[])
	{
		return loadAlbums();
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		ArrayList albums = (ArrayList) result;
		// not logged in: back to the splash screen
		if( !AuthSession.isLoggedIn() )
		{
			try
			{
				ToastUtil.showShort(activity, activity.getString(R.string.error_etc));
				activity.startActivity(new Intent(activity, SplashActivity.class));
			}catch(Exception e)
			{
				Logger.logError(AlbumGridActivity.logTag, Logger.logTag, ExceptionUtil.getStackTrace(e));
			}
		}
		else if( albums != null )
		{
			if(AppConfig.DEBUG)
			{
				Logger.logDebug(AlbumGridActivity.logTag, Logger.logTag, albums.toString());
			}

			activity.albumButtons = new ArrayList();
			activity.albumMap = new HashMap();
			// Button i is inserted at index i, so the group shows albums in the order the list
			// returned them; a null list leaves the group, list and map untouched.
			for( int i = 0; i < albums.size(); i++ )
			{
				RadioButton rb = new RadioButton( activity);
				rb.setText( ((AlbumVO)albums.get(i)).drawerName );
				activity.albumButtons.add(rb);
				activity.albumMap.put(rb, albums.get(i));
				this.radioGroup.addView(rb, i);
			}
		}
	}

}
