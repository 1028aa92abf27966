/*
 * Deletes the selected timeline photos in one FileClient call while a loading dialog is shown.
 * Whatever the outcome, onPostExecute sets MainTabActivity.sessionFlag, dismisses the dialog and
 * posts an empty message to activity.handler after 2000 ms. The boolean result is never shown to
 * the user.
 */
package com.vallemex.photo;

import android.os.AsyncTask;
import android.os.Message;

import com.vallemex.photo.api.FileClient;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;

class TimeLineDeleteTask extends AsyncTask<String, Object, Boolean> {
	
    final TimeLineActivity activity;
    
    TimeLineDeleteTask( TimeLineActivity _activity ) {
        activity = _activity;
    }
    
	private Boolean deleteSelected() {
		
		if( !NetworkUtils.isAnyNetworkConnected( activity.getContext() ) ) {
			ToastUtil.showShort( activity.getContext(), activity.getString( R.string.error_network ) );
			return false;
		}
		
		// When there is no selection or no network, false is returned before any request, but
		// onPostExecute still runs its full sequence.
		int checkedSize = activity.selectedPositions.size();
		
		if( checkedSize == 0 ) {
			return false;
		}
		
		boolean result = false;
		
		try {
			String[] ids = new String[checkedSize]; 
			for( int i = 0; i < checkedSize; i ++ ) {
				// Each selected position is resolved to its adapter item id, keeping selection
				// order.
				ids[i] = TimeLineActivity.adapter.getItem( activity.selectedPositions.get( i ) ).id;
			}
			
			result = FileClient.create().deleteFiles( ids );
		} catch( Exception e ) {
			if( activity.progressDialog != null && activity.progressDialog.isShowing() ) {
				activity.progressDialog.dismiss();
			}
			Logger.logError( TimeLineActivity.TAG, Logger.logTag, ExceptionUtil.getStackTraceString( e ) );
		}
		
		return result;
	}

	@Override
	protected Boolean doInBackground( String... params ) {
		return deleteSelected();
	}
	
    @Override
    public void onPreExecute() {
    	activity.progressDialog = DialogUtil.createLoadingDialog( activity.getContext(), false );
    	activity.progressDialog.show();
    }
    
    @Override
    protected void onPostExecute( Boolean bool ) {
    	MainTabActivity.sessionFlag = true;
    	if( activity.progressDialog != null && activity.progressDialog.isShowing() ) {
    		activity.progressDialog.dismiss();
    	}
		
		Message msg = new Message();
		// An empty message, delayed 2000 ms, is the only signal sent after the delete.
		activity.handler.sendMessageDelayed( msg, 2000 );
    }

}
