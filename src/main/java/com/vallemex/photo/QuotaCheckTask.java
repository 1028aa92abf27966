/*
 * Checks the bandwidth quota off the main thread and shows a long toast with the bandwidth-quota
 * error when the check reports no remaining bandwidth. Any exception during the check is logged
 * and counted as having quota, so failures stay silent.
 */
package com.vallemex.photo;

import android.os.AsyncTask;

import com.vallemex.photo.api.StorageQuotaChecker;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.ui2.ToastUtil;

class QuotaCheckTask extends AsyncTask<String, Object, Boolean> {
	
    final TimeLineActivity activity;
    
    QuotaCheckTask( TimeLineActivity _activity ) {
        activity = _activity;
    }	

	private Boolean checkBandwidth() {
		boolean hasQuota = true;
		
		try {
			StorageQuotaChecker.newInstance();
			hasQuota = StorageQuotaChecker.hasBandwidth( activity.getContext() );
		} catch( Exception e ) {
			Logger.logError( TimeLineActivity.TAG, Logger.logTag, ExceptionUtil.getStackTraceString( e ) );
			// A failed check counts as quota available, so no error toast follows.
			hasQuota = true;
		}
		
		return hasQuota;
	}
	
	@Override
	protected Boolean doInBackground( String... params ) {
		return checkBandwidth();
	}

    @Override
    protected void onPostExecute( Boolean hasQuota ) {
    	if( !hasQuota ) {
    		ToastUtil.showLong( activity, activity.getString( R.string.error_bandwidth_quota ) );
    	}
    }

}
