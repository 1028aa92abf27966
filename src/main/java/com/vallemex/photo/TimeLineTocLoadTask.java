/*
 * Fetches the timeline's table of contents, a list of year/month entries, in the background. On
 * the main thread it points the seek bar, currentPosition and the selected year/month at the last
 * entry, rebuilds dateToPosition, and calls reloadPhotos. A failed session restore goes to
 * SplashActivity. A null or empty list only dismisses the progress dialog.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.TimelineClient;
import com.vallemex.photo.util.DateUtils;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.ui2.ToastUtil;

import java.util.ArrayList;

class TimeLineTocLoadTask extends AsyncTask<Object, Object, ArrayList> {

    final TimeLineActivity activity;
    
    TimeLineTocLoadTask( TimeLineActivity _activity ) {
        activity = _activity;
    }

    private ArrayList loadToc() {
    	
		ArrayList result = null;
		
		try {
			result = TimelineClient.create().fetchToc( activity.getApplicationContext() );
		} catch( Exception e ) {
			// failures leave the result null
			Logger.logError( TimeLineActivity.TAG, Logger.logTag, ExceptionUtil.getStackTraceString( e ) );
		}
		
		return result;
	}
	
	@Override
	protected ArrayList doInBackground( Object... params ) {
		return loadToc();
	}
	
    @Override
    protected void onPostExecute( ArrayList toc ) {

		// The session check comes before the toc check, and this path leaves the progress dialog
		// as it is.
		if( !AuthSession.restoreSession( activity.getContext() ) ) {
			try {
				ToastUtil.showShort( activity.getContext(), activity.getString( R.string.error_etc ) );
				Intent logout = new Intent( activity.getContext(), SplashActivity.class );
				activity.startActivity( logout );
			} catch( Exception e ) {
				Logger.logError( TimeLineActivity.TAG, Logger.logTag, ExceptionUtil.getStackTraceString( e ) );
			}
			return;
		}
		
		if( toc == null || toc.size() == 0 ) {
			if( activity.progressDialog != null && activity.progressDialog.isShowing() ) {
				activity.progressDialog.dismiss();
			}
			return;
		}
		
		// Example: 12 entries give lastIdx 11, which becomes the seek bar maximum, its position and
		// the current toc position.
		int lastIdx = toc.size() - 1;
		activity.tocList = toc;
		activity.seekBar.setMaxPosition( lastIdx );
		activity.seekBar.setProgress( lastIdx );
		activity.currentPosition = lastIdx;
		activity.dateToPosition.clear();
		for( int i=0; i < activity.tocList.size(); i++ ) {
			// Maps each formatted year-month key to its toc index, so the first entry's key maps
			// to 0 and the last to lastIdx.
			activity.dateToPosition.put( DateUtils.formatYearMonth( activity.tocList.get( i ).year, activity.tocList.get( i ).month ), i );
		}
		
		// The latest entry becomes the selected year and month before the reload.
		activity.setYearMonth( activity.tocList.get( lastIdx ).year, activity.tocList.get( lastIdx ).month );
		
		activity.reloadPhotos();
    }

}
