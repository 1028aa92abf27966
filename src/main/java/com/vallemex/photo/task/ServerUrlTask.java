/*
 * Fetches the thumbnail server URL on a background thread through ThumbnailClient. Back on the
 * main thread, a non-blank result is published to the static AuthSession.thumbnailServerUrl and
 * saved Base64-encoded in preferences under "thumbnail_server_url". A failed or blank fetch leaves
 * both the session value and the saved preference as they were.
 */
package com.vallemex.photo.task;

import android.content.Context;
import android.os.AsyncTask;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.ThumbnailClient;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Base64Utils;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.PrefsUtils;
import com.vallemex.photo.util.StringUtils;

public class ServerUrlTask extends AsyncTask<Object, Integer, String> {
	private static final String TAG = ServerUrlTask.class.getSimpleName();
	private Context context;
	
	public ServerUrlTask(Context context) {
		super();
		
		this.context = context;
	}
	
	private String fetchServerUrl() {
		String result = null;
		
		// Any exception from the client is logged and becomes a null result, which onPostExecute
		// ignores.
		try {
			ThumbnailClient client = ThumbnailClient.newInstance();
			result = client.getThumbServerUrl(context);
		} catch (Exception ex) {
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.describe(ex));
		}
		
		return result;
	}
	
	@Override
	protected String doInBackground(Object... params) {
		return fetchServerUrl();
	}
	
	@Override
	protected void onPostExecute(String result)	{
		if (AppConfig.DEBUG)
			Logger.logDebug(TAG, Logger.logTag, "RESULT : " + result);

		if (!StringUtils.isBlank(result)) {
			// This is set before the preference write, so the in-memory value is updated even if
			// encoding or saving fails below.
			AuthSession.thumbnailServerUrl = result;
			
			try {
				boolean bResult = PrefsUtils.putPrefString(this.context, "thumbnail_server_url", Base64Utils.encode(result));
				if (AppConfig.DEBUG)
					Logger.logDebug(TAG, Logger.logTag, bResult + ", thumbnail_server_url=" + Base64Utils.encode(result));
			} catch (Exception ex) {
				Logger.logError(TAG, Logger.logTag, ExceptionUtil.describe(ex));
			}
		}
	}
}
