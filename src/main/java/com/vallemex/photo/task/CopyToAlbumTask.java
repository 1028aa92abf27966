/*
 * Adds a set of files to an album on a background thread and reports the outcome. The album ID
 * comes from the constructor and the file IDs from execute. onPreExecute may show a progress
 * dialog, doInBackground hands the IDs to copyPhotos, which calls DrawerApi, and onPostExecute
 * closes the dialog. Only when showProgress is set does onPostExecute also show a success or
 * failure toast. Blank input or any exception ends as false instead of reaching the caller.
 */
package com.vallemex.photo.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.vallemex.photo.R;
import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.StringUtils;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;

public class CopyToAlbumTask extends AsyncTask<String, Void, Object> {
	private static String TAG = CopyToAlbumTask.class.getSimpleName();
	private Context context;
	private ProgressDialog progressDialog;
	private boolean showProgress;
	private String albumId;
	private String message;
	
	/**
	 * Short form: showProgress is false, so neither a dialog nor a toast appears; the message is
	 * still read from resources.
	 */
	public CopyToAlbumTask(Context context, String albumId) {
		this.context = context;
		this.albumId = albumId;
		this.showProgress = false;
		this.message = context.getString(R.string.message_copy_to_album);
	}
	
	public CopyToAlbumTask(Context context, String albumId, boolean showProgress, String message) {
		this.context = context;
		this.albumId = albumId;
		this.showProgress = showProgress;
		this.message = message;
	}

	@Override
    protected Object doInBackground(String... params) {
		return copyPhotos(params);
	}

	@Override
    protected void onPostExecute(Object result) {
		// copyPhotos starts from false and sets ret on every path, so here it is whatever
		// DrawerApi returned or false.
		Boolean ret = (Boolean)result;
		
		// Progress 해제
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		if (AppConfig.DEBUG) { Logger.logDebug(TAG, Logger.logTag, "RESULT : " + ret); };
		
		try {
			// Toasts follow showProgress too, so a task built with the short constructor finishes
			// silently.
			if (showProgress) {
			    if (ret != null && ret.booleanValue()) {
			    	ToastUtil.showShort(context, context.getString(R.string.album_copy_success));
			    } else {
			    	ToastUtil.showLong(context, context.getString(R.string.album_copy_fail));
			    }
			}
		} catch (Exception e) {
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
		}
	}

	@Override
    public void onPreExecute() {
        super.onPreExecute();
        
        // Dialog 표시
        if (showProgress) {
    		progressDialog = DialogUtil.createDialog(context, "", this.message, false);
    		progressDialog.show();
    	}
    }
	
    private Boolean copyPhotos(String...fileIds) {
    	Boolean ret = false;
    	
    	try {
	    	if (AppConfig.DEBUG) {
	    		if (fileIds != null) {
	    		    for (int i = 0; i < fileIds.length; i++) {
	    			    Logger.logDebug(TAG, Logger.logTag, "Album ID : " + this.albumId + ", File ID : " + fileIds[i]);
	    		    }
	    		}
	    	}
	    	
	    	// Only the first file ID is checked for blankness. With no IDs at all, fileIds[0]
	    	// throws, and the catch below turns that into false.
	    	if (!StringUtils.isBlank(this.albumId) && !StringUtils.isBlank(fileIds[0])) {
	    		ret = DrawerApi.getInstance().addFilesToDrawer(this.context, this.albumId, fileIds);
	    	} else {
	    		ret = false;
	    	}
    	} catch (Exception e) {
    		// Progress 해제
    		if (progressDialog != null && progressDialog.isShowing()) {
    			progressDialog.dismiss();
    		}
    		
    		// Any failure from DrawerApi is reported as a plain false, the same result as blank
    		// input.
    		ret = false;
    		Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
    	}
    	
		return ret;
    }
}
