/*
 * Fetches the drawer list in the background and, on the main thread, turns each returned AlbumVO
 * into a RadioButton labelled with its drawerName. Each button goes into activity.radioButtons,
 * into activity.radioMap keyed by the button, and into the given RadioGroup at index i, so all
 * three stay in list order. A failed session restore sends the user to SplashActivity before the
 * result is looked at.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.ui2.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

class TimeLineAlbumListTask extends AsyncTask<Object, Object, ArrayList> {

    final TimeLineActivity activity;
	
	private RadioGroup radioGroup;
	
	public TimeLineAlbumListTask( TimeLineActivity _activity, RadioGroup _radio ) {
		activity = _activity;
		radioGroup = _radio;
	}
	
	private ArrayList loadRadioList() {
		
		if( !NetworkUtils.isAnyNetworkConnected( activity.getContext() ) ) {
			ToastUtil.showShort( activity.getContext(), activity.getString( R.string.error_network ) );
			// Returning null here makes onPostExecute stop after the session check, so no buttons
			// are added.
			return null;
		}
		
		ArrayList result = null;
		
		try {
			result = DrawerApi.getInstance().listDrawers( activity.getContext() );
		} catch( Exception e ) {
			Logger.logError( TimeLineActivity.TAG, Logger.logTag, ExceptionUtil.getStackTraceString( e ) );
		}
		
		return result;
	}
	
	@Override
	protected ArrayList doInBackground( Object... params ) {
		return loadRadioList();
	}
	
    @Override
    protected void onPostExecute( ArrayList result ) {
    	
		if( !AuthSession.restoreSession( activity.getContext() ) ) {
			ToastUtil.showShort( activity.getContext(), activity.getString( R.string.error_etc ) );
			Intent logout = new Intent( activity.getContext(), SplashActivity.class );
			activity.startActivity( logout );
			return;
		}

		if( result == null ) {
			return;
		}

		if( AppConfig.DEBUG ) {
			Logger.logDebug( TimeLineActivity.TAG, Logger.logTag, result.toString() );
		}

		RadioButton rBtn = null;
		// Both collections are replaced rather than appended to, so they hold only buttons from
		// this result. Views already in the RadioGroup are not removed here.
		activity.radioButtons = new ArrayList<RadioButton>();
		activity.radioMap = new HashMap<>();
		
		for( int i = 0; i < result.size(); i++ ) {
			rBtn = new RadioButton( activity.getContext() );
			rBtn.setText( ((AlbumVO)result.get( i )).drawerName );
			activity.radioButtons.add( rBtn );
			activity.radioMap.put( rBtn, (AlbumVO)result.get( i ) );
			radioGroup.addView( rBtn, i );
		}
    }

}
