/*
 * Sets space-separated tags on one file in the background behind a progress dialog, then reports
 * the result by toast. execute takes the file ID first and the tag string second. tagPhoto trims
 * the string, splits it on single spaces and passes the pieces to MetaTagClient.setTags. Blank
 * input or an exception gives false, which shows the failure toast.
 */
package com.vallemex.photo.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.vallemex.photo.R;
import com.vallemex.photo.api.MetaTagClient;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.StringUtils;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;

public class TagPhotoTask extends AsyncTask<String, Void, Object> {
	private static String TAG = TagPhotoTask.class.getSimpleName();
	private Context context;
	private ProgressDialog progressDialog;
	private boolean showProgress;
	private String message;
	
	public TagPhotoTask(Context context, String message) {
		this.context = context;
		// The dialog also needs a non-null message before onPreExecute shows it.
		this.showProgress = true;
		this.message = message;
	}

	@Override
    protected Object doInBackground(String... params) {
		return tagPhoto(params);
	}

	@Override
    protected void onPostExecute(Object result) {
		Boolean ret = (Boolean)result;
		
		// Progress 해제
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		// A null result shows no toast at all.
		if (ret != null) {
		    if (ret.booleanValue()) {
		        ToastUtil.showShort(context, context.getString(R.string.msg_tag_success));
		    } else {
		    	ToastUtil.showShort(context, context.getString(R.string.msg_tag_fail));
		    }
		}
	}

	@Override
    public void onPreExecute() {
        super.onPreExecute();
        
        // Dialog 표시
        if (context != null && showProgress && this.message != null) {
    		progressDialog = DialogUtil.createDialog(context, "", this.message, false);
    		progressDialog.show();
    	}
    }
	
    private Boolean tagPhoto(String...params) {
    	Boolean ret = false;
    	
    	try {
    		if (AppConfig.DEBUG) {
    		    // At least two arguments are needed. With fewer, this line or the check below
    		    // throws, and the catch returns false.
    		    Logger.logDebug(TAG, Logger.logTag, params[0]);
    		    Logger.logDebug(TAG, Logger.logTag, params[1]);
    		}
    		
    		if (!StringUtils.isBlank(params[0]) && !StringUtils.isBlank(params[1])) {
    			String fileId = params[0];
    			String str = params[1].trim();
    			
    			// The string is split on each single space, so repeated spaces leave empty tags:
    			// "a  b" gives "a", "", "b".
    			String[] tags = str.split(" ");
    			
    			ret = MetaTagClient.newInstance().setTags(this.context, fileId, tags);
        	    if (AppConfig.DEBUG) Logger.logDebug(TAG, Logger.logTag, "RESULT : " + ret);
    		}
    	} catch (Exception e) {
    		// Progress 해제
    		if (progressDialog != null && progressDialog.isShowing()) {
    			progressDialog.dismiss();
    		}
    		
    		Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
    		// An exception is reported as false, which shows the failure toast.
    		ret = false;
    	}
    	
		return ret;
    }
}
