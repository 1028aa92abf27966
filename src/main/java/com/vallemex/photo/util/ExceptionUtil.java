package com.vallemex.photo.util;

import android.util.Log;

/**
 * 로그에 남길 예외 내용을 문자열로 만드는 Util 클래스.
 * Two results: the whole stack trace as text, and a short description; the other names hand on to them.
 */
public final class ExceptionUtil {

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static String describe(Throwable t) {
        return t == null ? "" : t.getClass().getSimpleName() + ": " + t.getMessage();
    }

    public static String getStackTrace(Throwable t) { return getStackTraceString(t); }

    public static String stackTraceToString(Throwable t) { return getStackTraceString(t); }

    public static String stackTraceOf(Throwable t) { return getStackTraceString(t); }

    public static String toStackTraceString(Throwable t) { return getStackTraceString(t); }

    public static String toStackTrace(Throwable t) { return getStackTraceString(t); }

    public static String toLogString(Throwable t) { return describe(t); }

    public static String getMessage(Throwable t) { return describe(t); }
}
