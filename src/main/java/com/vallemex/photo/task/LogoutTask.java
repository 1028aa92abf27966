/*
 * Logs the user out and returns the app to SplashActivity. onPreExecute shows a toast, and
 * doInBackground calls AuthSession.logout only when a network is connected. onPostExecute clears
 * the local session and starts the splash screen whatever the result. An offline or failed logout
 * therefore still ends the session on the device.
 */
package com.vallemex.photo.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.vallemex.photo.R;
import com.vallemex.photo.SplashActivity;
import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.util.DiskCache;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.ui2.ToastUtil;

public class LogoutTask extends AsyncTask {
	private static String TAG = LogoutTask.class.getSimpleName();
	private Context context = null;
	private boolean clearCache = false;
	
	public LogoutTask(Context context) {
		this.context = context;
		this.clearCache = false;
	}

	@Override
    protected Object doInBackground(Object[] params) {
		return logout();
	}

	@Override
    protected void onPostExecute(Object result) {
		// 세션을 삭제한다.
		AuthSession.clearSession(this.context);
		
		// 디스크 캐시를 클리어한다.
		if(this.clearCache) {
			DiskCache.clearCache();
		}
		
		// 스플래시화면으로 이동한다.
        Intent intent = new Intent(context, SplashActivity.class);
        // Runs whatever logout returned; the result object is not read.
        this.context.startActivity(intent);
	}

	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        ToastUtil.showShort(context, context.getString(R.string.message_logout_title));
    }
	
    private Boolean logout() {
    	// The result is false only when offline. An exception during logout is logged and leaves
    	// it true.
    	Boolean ret = true;
    	
    	// 인터넷 연결여부
    	if (!NetworkUtils.isAnyNetworkConnected(this.context)) {
    		ret = false;
    	}
    	else {
    		try {
    			// 로그 아웃
                AuthSession.create();
        	    // create is called before every logout.
        	    AuthSession.logout();
	    	} 
	    	catch (Exception e) {
	    		Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
	    	}
    	}
    	
    	return ret;
    }
}
