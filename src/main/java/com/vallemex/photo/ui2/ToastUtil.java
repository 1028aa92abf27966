/*
 * Shows short or long toasts from any thread. The two methods differ only in duration. Each one
 * ignores a null context or a blank message, reposts itself to the main looper when called
 * elsewhere, and logs rather than throws any exception from Toast. A call from a worker thread
 * returns before the toast appears.
 */
package com.vallemex.photo.ui2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.StringUtils;

public class ToastUtil {

	/**
	 * Log tag passed to Logger when showing a toast fails.
	 */
	private static String TAG = ToastUtil.class.getSimpleName();
	
	/**
	 * Null context or blank message does nothing. A call from a worker thread is shown on the main
	 * thread. Exceptions are logged and not rethrown.
	 */
	public static void showShort(final Context context, final String message) {
		if ((context != null) && (! StringUtils.isBlank(message))) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				// The posted lambda calls the same method again, and on the main thread it passes
				// the looper check and shows the toast.
				new Handler(Looper.getMainLooper()).post(() -> showShort(context, message));
				return;
			}
			try {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Logger.logError(TAG, Logger.logTag, ExceptionUtil.toLogString(e));
			}
		}
	}
	
	/**
	 * Same rules as showShort, using Toast.LENGTH_LONG.
	 */
	public static void showLong(final Context context, final String message) {
		if ((context != null) && (! StringUtils.isBlank(message))) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				new Handler(Looper.getMainLooper()).post(() -> showLong(context, message));
				return;
			}
			try {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				Logger.logError(TAG, Logger.logTag, ExceptionUtil.toLogString(e));
			}
		}
	}
}
