/*
 * Loads the user's album list in the background and turns it into radio buttons in the given
 * RadioGroup. doInBackground returns null when the request throws. If the user is still logged in,
 * onPostExecute builds one button per album, labelled with its drawerName. It also records the
 * buttons and a button-to-album map on the activity for later lookup.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

final class SearchResultAlbumListTask extends AsyncTask<String, Void, ArrayList> {
	
	final SearchResultActivity activity;
	
	private RadioGroup albumGroup;

	public SearchResultAlbumListTask(SearchResultActivity activity, RadioGroup albumGroup) {
		this.activity = activity;
		this.albumGroup = albumGroup;
    }
	
	private ArrayList loadAlbums() {
		ArrayList list = null;
		try {
			list = DrawerApi.getInstance().listDrawers(activity.getContext());
		} catch(Exception e) {
			Logger.logError(SearchResultActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
		}
		return list;
	}
	
	@Override
	protected final ArrayList doInBackground(final String... args) {
		return loadAlbums();
	}

    @Override
    protected final void onPostExecute(final ArrayList result) {
    	
    	// A logged-out session sends the user to SplashActivity instead of building any buttons.
    	if(!AuthSession.isLoggedIn()) {
    		try {
    			Toast.makeText(activity.getContext(), activity.getString(R.string.error_etc), Toast.LENGTH_SHORT).show();
    			activity.startActivity(new Intent(activity.getApplicationContext(), SplashActivity.class));
			} catch(Exception e) {
				Logger.logError(SearchResultActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
			}
    	} else {
    		if (result == null) {
    			return;
    		}
    		if(AppConfig.DEBUG) {
    			Logger.logDebug(SearchResultActivity.TAG, Logger.logTag, result.toString());
    		}
    		
    		// Both collections are created fresh on each run; the group's existing children are
    		// not removed here.
    		activity.radioButtons = new ArrayList<RadioButton>();
    		activity.buttonToAlbum = new HashMap<RadioButton, AlbumVO>();
    		
        	for(int i=0; i<result.size(); i++) {
        		RadioButton rb = new RadioButton(activity.getContext());
        		rb.setText(((AlbumVO)result.get(i)).drawerName);
        		
        		activity.radioButtons.add(rb);
        		activity.buttonToAlbum.put(rb, (AlbumVO)result.get(i));
        		// Inserting at index i puts the album buttons first, in list order, ahead of any
        		// children the group already has.
        		albumGroup.addView(rb, i);
        	}
    	}
    }
}
