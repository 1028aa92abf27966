/*
 * Deletes one remote file in the background behind a loading dialog, then raises two flags on
 * MainTabActivity. execute takes the file ID as its first argument, and deletePhoto wraps it in a
 * one-element array for FileClient.deleteFiles. onPostExecute sets the flags whether the delete
 * succeeded or not, then closes the dialog. The Boolean result is only logged.
 */
package com.vallemex.photo.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.vallemex.photo.MainTabActivity;
import com.vallemex.photo.api.FileClient;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.StringUtils;
import com.vallemex.photo.ui2.DialogUtil;

public class DeleteViewedPhotoTask extends AsyncTask<String, Void, Object> {
	private final static String TAG = DeleteViewedPhotoTask.class.getSimpleName();
	private Context context;
	private ProgressDialog progressDialog;
	private boolean showProgress;
	
	public DeleteViewedPhotoTask(Context context) {
		this.context = context;
		// The only constructor always turns the loading dialog on.
		this.showProgress = true;
	}
	
	@Override
    protected Object doInBackground(String... params) {
		return deletePhoto(params);
	}

	@Override
    protected void onPostExecute(Object result) {
		Boolean ret = (Boolean)result;
		
		// 플래그를 변경한다.
		MainTabActivity.sessionFlag = true;
		// Both flags are set before the result is looked at, so a failed or skipped delete raises
		// them as well.
		MainTabActivity.syncFlag = true;
		
		// Progress 해제
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		if (AppConfig.DEBUG) { Logger.logDebug(TAG, Logger.logTag, "RESULT : " + ret); }
	}

	@Override
    public void onPreExecute() {
        super.onPreExecute();
        
        // Dialog 표시
        if (this.context != null && showProgress && this.context != null) {
    		progressDialog = DialogUtil.createLoadingDialog(this.context, false);
    		progressDialog.show();
    	}
    }
	
    private Boolean deletePhoto(String...params) {
    	Boolean ret = false;
    	
		// Only params[0] is used; any further IDs passed to execute are ignored.
		if (AppConfig.DEBUG) { Logger.logDebug(TAG, Logger.logTag, params[0]); }
		// A blank ID returns false without calling FileClient.
		if (StringUtils.isBlank(params[0])) {
			ret = false;
		} else {
	    	try {
			    String[] values = new String[] { params[0] };
				ret = FileClient.create().deleteFiles(values);
	    	} catch (Exception e) {
	    		// Progress 해제
	    		if (progressDialog != null && progressDialog.isShowing()) {
	    			progressDialog.dismiss();
	    		}
	    		
	    		Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
	    		// Exceptions from the delete are logged and reported as false.
	    		ret = false;
	    	}
		}
    	
		return ret;
    }
}
