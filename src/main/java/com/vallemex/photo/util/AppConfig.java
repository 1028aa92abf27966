/*
 * Holds app-wide settings; DEBUG, copied from DebugFlags, selects the stage or production values
 * returned by getApiBaseUrl and getAppId.
 */
package com.vallemex.photo.util;

import android.os.Environment;

import java.io.File;

public final class AppConfig {
	public static final boolean DEBUG = DebugFlags.DEBUG;
	
    public static String getApiBaseUrl() {
		return AppConfig.DEBUG ? "https://stage.service.example" : "https://api.service.example";
	}

    public static final String[] PERMISSIONS = {"email", "user_photos", "friends_photos", "user_videos", "friends_videos", "publish_stream", "offline_access", "xmpp_login", "read_stream"};
    
    public static String getAppId() {
		return AppConfig.DEBUG ? "YOUR_STAGE_FACEBOOK_APP_ID" : "YOUR_FACEBOOK_APP_ID";
	}
    
    public static String getCameraDirectory() {
		File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// Returns the path of a "Camera" folder inside the public DCIM directory on external
		// storage; the folder is not created here.
		return mediaStorageDir.getAbsolutePath() + "/Camera";
	}
    
    public AppConfig() {
        //empty
    }
}
