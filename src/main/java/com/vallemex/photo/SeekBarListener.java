/*
 * Listens to the vertical seek bar. Progress changes are only logged in debug builds. Releasing
 * the thumb moves the timeline to the chosen position, then reloads photos if any network is
 * connected and otherwise shows a short network-error toast.
 */
package com.vallemex.photo;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.ui2.ProgressListener;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.ui2.VerticalSeekBar;

class SeekBarListener implements ProgressListener {
	
    final TimeLineActivity activity;
    
    SeekBarListener( TimeLineActivity _activity ) {
        this.activity = _activity;
    }

    @Override
    public void onProgressChanged( int position ) {
    	if ( AppConfig.DEBUG ) {			
    		Logger.logDebug( TimeLineActivity.TAG, Logger.logTag, "onProgressChanged:------------->" + position );
		}
    }

    @Override
    public void onStopTrackingTouch( VerticalSeekBar seek ) {	
    	int position = seek.getPosition();
    	if( AppConfig.DEBUG ) {
    		Logger.logDebug( TimeLineActivity.TAG, Logger.logTag, "SEEKBAR POSITION : " + position );
    	}
    	
		// The position is shown before the network check, so the display moves even when offline,
		// while no reload follows.
		activity.showPosition( position, false );   
		if( !NetworkUtils.isAnyNetworkConnected( activity.getContext() ) ) {
			ToastUtil.showShort( activity.getContext(), activity.getString( R.string.error_network ) );
		} else {
			activity.reloadPhotos();
		}
    }
}
