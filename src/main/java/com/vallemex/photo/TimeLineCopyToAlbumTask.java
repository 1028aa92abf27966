/*
 * Copies the selected timeline photos into activity.targetAlbum. In the background it maps each
 * selected position to the adapter item's id and sends all ids in one addFilesToDrawer call, and
 * the result picks the success or failure toast. onPreExecute shows a progress dialog only when
 * none exists, and onPostExecute dismisses it. targetAlbum must be set before execute, and it is
 * cleared after every attempt that reaches the try block.
 */
package com.vallemex.photo;

import android.os.AsyncTask;

import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;

class TimeLineCopyToAlbumTask extends AsyncTask<String, Object, Boolean> {
	
    final TimeLineActivity activity;
    
    TimeLineCopyToAlbumTask( TimeLineActivity _activity ) {
        activity = _activity;
    }
    
	private Boolean copyPhotos() {
		
		if( !NetworkUtils.isAnyNetworkConnected( activity.getContext() ) ) {
			ToastUtil.showShort( activity.getContext(), activity.getString( R.string.error_network ) );
			return false;
		}
		
		int checkedSize = activity.selectedPositions.size();
		
		if( checkedSize == 0 ) {
			return false;
		}
		
		boolean result = false;
		
		try {
			
			String[] ids = new String[checkedSize]; 
			
			for( int i = 0; i < checkedSize; i ++ ) {
				// Entries in selectedPositions index the static adapter. With positions [2, 5],
				// the ids array holds the ids of items 2 and 5, in that order.
				ids[i] = TimeLineActivity.adapter.getItem( activity.selectedPositions.get( i ) ).id;
			}
			
			// This is checked after the ids are built. Returning here still runs the finally
			// block, which clears targetAlbum.
			if( activity.targetAlbum == null ) {
				return false;
			}
			
			result = DrawerApi.getInstance().addFilesToDrawer( activity.getContext(), String.valueOf( activity.targetAlbum.albumId ), ids );
			
		} catch( Exception e ) {
			if( activity.progressDialog != null && activity.progressDialog.isShowing() ) {
				activity.progressDialog.dismiss();
			}
			
			Logger.logError( TimeLineActivity.TAG, Logger.logTag, ExceptionUtil.getStackTraceString( e ) );
		} finally {
			activity.targetAlbum = null;
		}
		
		return result;
	}

	@Override
	protected Boolean doInBackground( String... params ) {
		return copyPhotos();
	}
	
    @Override
    public void onPreExecute() {
    	// An existing dialog is left alone. When TimeLineCopyToNewAlbumTask chains into this task, its
    	// dialog stays up until onPostExecute dismisses it.
    	if( activity.progressDialog == null ) {
    		activity.progressDialog = DialogUtil.createDialog( activity.getContext(), "", activity.getString( R.string.message_copy_to_album ), false );
    		activity.progressDialog.show();
    	}
    }
    
    @Override
    protected void onPostExecute( Boolean bool ) {

    	if( activity.progressDialog != null && activity.progressDialog.isShowing() ) {
    		activity.progressDialog.dismiss();
    	}
		
		// A null result is treated like false and gives the failure toast.
		if( bool == null || !bool ) {
    		ToastUtil.showLong( activity.getContext(), activity.getString( R.string.album_copy_fail ) );
		} else {
			ToastUtil.showShort( activity.getContext(), activity.getString( R.string.album_copy_success ) );
		}
    }

}
