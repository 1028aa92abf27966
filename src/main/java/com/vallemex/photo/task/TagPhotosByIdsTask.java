/*
 * Applies one tag string to many files at once. The file IDs come from the constructor and the tag
 * string from execute. tagPhotos checks for IDs, a non-blank string and a connected network. It
 * then splits the trimmed string on spaces and calls MetaTagClient.setTagsForFiles. onPostExecute
 * closes any dialog and shows a success or failure toast based on the Boolean result.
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
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.StringUtils;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;

public class TagPhotosByIdsTask extends AsyncTask<String, Void, Object> {
	private static String TAG = TagPhotosByIdsTask.class.getSimpleName();
	private Context context;
	private ProgressDialog progressDialog;
	private String[] ids;
	private boolean showProgress;
	private String message;
	
	public TagPhotosByIdsTask(Context context, String[] ids, String message) {
		this.context = context;
		this.ids = ids;
		this.showProgress = false;
		this.message = message;
	}

	@Override
    protected Object doInBackground(String... params) {
		return tagPhotos(params);
	}

	@Override
    protected void onPostExecute(Object result) {
		Boolean ret = (Boolean)result;
		
		// Progress 해제
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		// Both outcomes toast, so a missing ID list or blank tags also shows the failure message.
		if (ret) {
		    ToastUtil.showShort(context, context.getString(R.string.msg_tag_success));
		} else {
			ToastUtil.showShort(context, context.getString(R.string.msg_tag_fail));
		}
	}

	@Override
    public void onPreExecute() {
        super.onPreExecute();
        
        // Dialog 표시
        if (showProgress && this.message != null) {
    		progressDialog = DialogUtil.createDialog(context, "", this.message, true);
    		progressDialog.show();
    	}
    }
	
    private Boolean tagPhotos(String...params) {
    	Boolean ret = false;
    	
    	if (AppConfig.DEBUG) {
	    	if (this.ids != null) {
	    	    Logger.logDebug(TAG, Logger.logTag, "ID ARRAY LEN : " + ids.length);
	    	}
    	}
    	
    	// A null or empty ID array returns false without calling the client.
    	if (this.ids == null || this.ids.length == 0) {
    		ret = false;
    	} else {
    		// 파라미터 확인
    		if (!StringUtils.isBlank(params[0])) {
    			try {
    				// Offline returns false before the tags are split or sent.
    				if (!NetworkUtils.isAnyNetworkConnected(context)) {
    					ToastUtil.showShort(context, context.getString(R.string.error_network));
    					return false;
    				}
    				
    				// 태그 문자열 SPLIT
    				String str = params[0].trim();
    				
    				// Same split as in TagPhotoTask: "cat dog" becomes the two tags "cat" and
    				// "dog".
    				String[] tags = str.split(" ");
	            	
    				// 태그 등록
	            	ret = MetaTagClient.newInstance().setTagsForFiles(this.context, this.ids, tags);
		    	    if (AppConfig.DEBUG) Logger.logDebug(TAG, Logger.logTag, "RESULT : " + ret);
    			} catch (Exception e) {
    				// Progress 해제
    				if (progressDialog != null && progressDialog.isShowing()) {
    					progressDialog.dismiss();
    				}
    				
    				// After an exception, ret keeps its initial false.
    				Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
    			}
    		} else {
    			ret = false;
    		}
    	}
    	
		return ret;
    }
}
