/*
 * Static log helpers that call android.util.Log only when AppConfig.DEBUG is true. The message is
 * logged under the second tag argument, prefixed by the first tag and " : ".
 */
package com.vallemex.photo.util;

import android.util.Log;

/**
 * 내부에서 쓰이는 로그를 위한 Util 클래스, 기본적인 info, debug, warning, error 로그 메세지를 남길수 있다.
 */
public final class Logger {

    /**
     * TAG and APP_TAG copy logTag once at class load; later changes to logTag do not reach them.
     */
    public static String logTag = "PHOTO CONNECT";
    public static String TAG = logTag;
    public static String APP_TAG = logTag;

    public static void logInfo(String debugTag, String logTag, String message) {
        if (AppConfig.DEBUG) {
            Log.i(logTag, debugTag + " : " + message);
        }
    }

    public static void logDebug(String debugTag, String logTag, String message) {
        if (AppConfig.DEBUG) {
            Log.d(logTag, debugTag + " : " + message);
        }
    }

    public static void logError(String debugTag, String logTag, String message) {
        if (AppConfig.DEBUG) {
            Log.e(logTag, debugTag + " : " + message);
        }
    }

    public static void logWarn(String debugTag, String logTag, String message) {
        if (AppConfig.DEBUG) {
            Log.w(logTag, debugTag + " : " + message);
        }
    }
}
