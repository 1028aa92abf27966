/*
 * Fetches images over HTTP with the session id and decodes them into Bitmaps, and asks the main
 * server for the thumbnail server's address. loadBitmap takes a full URL, and loadThumbnail builds
 * one from AuthSession.thumbnailServerUrl, the file id and the requested size. Both return null
 * when no stream comes back, when decoding fails or when memory runs out.
 */
package com.vallemex.photo.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DateUtils;
import com.vallemex.photo.util.HttpUtils;
import com.vallemex.photo.util.JsonUtils;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.PhotoException;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class ThumbnailClient extends ApiBase {

	private ThumbnailClient() {
	}

	public static ThumbnailClient newInstance() {
		return new ThumbnailClient();
	}
	
	/**
	 * filePath is used unchanged as the full request URL.
	 */
	public final Bitmap loadBitmap(Context activity, String filePath) throws IOException {
		Bitmap bm = null;
		InputStream is = null;
		
		String remotePath = filePath;
			
		if (AppConfig.DEBUG) {
			Logger.logDebug(tag, Logger.logTag, "URL : "+ remotePath);
			Logger.logDebug(tag, Logger.logTag, "SESSION_ID : " + AuthSession.sessionId);
		}

		try { 
		    is = HttpUtils.getStream(activity, remotePath, AuthSession.sessionId);

			if (is == null) {
				return null;
			}
			
			// decodeStream returns null when the data is not a decodable image, and the method
			// then returns that null.
			bm = BitmapFactory.decodeStream(is);

		} catch (OutOfMemoryError error) {
			Logger.logDebug(tag, Logger.logTag, "OutOfMemoryError : " + error.toString());
			System.gc();
		} finally {
			// Closing in finally covers the decoded, failed and out-of-memory paths; an
			// IOException from close still propagates.
			if (is != null) {
				is.close();
			}
		}
		
		return bm;
	}

    public final Bitmap loadThumbnail(Context activity, String fileId, int width, int height) throws IOException {
        Bitmap bm = null;
        InputStream is = null;

        String thumbnailServerURL = AuthSession.thumbnailServerUrl;
        
        // For example, width 100 and height 80 produce "<thumbnail URL>?fileId=<encoded
        // id>&w=100&h=80".
        String remotePath = thumbnailServerURL + "?fileId=" + DateUtils.urlEncode(fileId) +
                        "&w=" + width + "&h=" + height;
    	
        if (AppConfig.DEBUG) {
        	Logger.logDebug(tag, Logger.logTag, "URL : "+ remotePath);
    		Logger.logDebug(tag, Logger.logTag, "SESSION_ID : " + AuthSession.sessionId);
        }
        
        try {
            is = HttpUtils.getStream(activity, remotePath, AuthSession.sessionId);
            if( is == null) {
                return null;
            }

            bm = BitmapFactory.decodeStream(is);
        } catch(OutOfMemoryError oom) {
        	Logger.logDebug(tag, Logger.logTag, "OutOfMemoryError : " + oom.toString());
            System.gc();
        } finally {
            if (is != null) {
                is.close();
            }
        }
        
        return bm;
    }
    
    /**
     * Returns "" unless the code is 01.000; codes 02.003 and 02.004 also clear the stored session.
     */
    public final String getThumbServerUrl(Context activity) throws java.io.IOException, PhotoException, JSONException {
		String url = "";

		if (!AuthSession.restoreSession(activity)) 
			throw new PhotoException(AuthSession.authExpiredMessage);
		
		String urlString = joinUrl(AuthSession.serverUrl, "/mobile/thServerUrl");

		String result = HttpUtils.getStringWithSid(urlString, AuthSession.sessionId);

		if (AppConfig.DEBUG) {
			Logger.logDebug(tag, Logger.logTag, "URL : " +urlString);
			Logger.logDebug(tag, Logger.logTag, "SESSION_ID : " + AuthSession.sessionId);
		}

		JSONObject resultJson = JsonUtils.parseObject(result);

		String code = resultJson.getString("code");

		if ("01.000".equals(code)) {
			url = resultJson.getString("url");

			if (AppConfig.DEBUG) {
				Logger.logDebug(tag, Logger.logTag, "THUMBNAIL SERVER URL : "+ url);
			}
		} else if ("02.003".equals(code) || "02.004".equals(code)) {
			AuthSession.clearSession(activity);
		}

		return url;
	}
}
