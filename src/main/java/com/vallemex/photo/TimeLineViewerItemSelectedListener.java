/*
 * On each gallery selection, hides the bottom bar, records the selected position on the image
 * viewer activity and refreshes its position title. Clearing the selection does nothing.
 */
package com.vallemex.photo;

import android.view.View;
import android.widget.AdapterView;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

class TimeLineViewerItemSelectedListener implements AdapterView.OnItemSelectedListener {
	
	final TimeLineImageViewActivity activity;
	
	TimeLineViewerItemSelectedListener( TimeLineImageViewActivity _activity ) {
	    activity = _activity;
	}
	
	@Override
	public void onItemSelected( AdapterView parent, View v, int position, long id ) {	
	
		activity.bottomBar.setVisibility( View.GONE );
		
		// Debug builds log the parent's class name and the position at error level.
		if( AppConfig.DEBUG ) {
			Logger.logError( TimeLineImageViewActivity.TAG, Logger.logTag, "ID : " + parent.getClass().getSimpleName() );
			Logger.logError( TimeLineImageViewActivity.TAG, Logger.logTag, "ID : " + position );
		}
		
		activity.position = position;
		activity.updatePositionTitle();
	}

	@Override
	public void onNothingSelected( AdapterView parent ) {
	}

}
