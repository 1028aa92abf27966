/*
 * Base screen with a two-press exit. The first back press shows a toast and sends backHandler a
 * message 4000 ms later, and the second press while backPressedOnce is still set finishes every
 * activity in ActivityStack. resetBackPressed clears the flag.
 */
package com.vallemex.photo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vallemex.photo.task.ServerUrlTask;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

public class BaseActivity extends Activity {

	public static int defaultPageSize = 24;
	
	boolean backPressedOnce = false;
	public static String okLabel = "OK";
	public static String cancelLabel = "Cancel";
	
	/**
	 * Intent extra key used for the photo index when the image viewer opens and in its onPause.
	 */
	public static String extraPosition = "position";
	
	private Handler backHandler = new BaseActivityHandler(this);

	protected final String className = getClass().getSimpleName();
	
	/**
	 * Called after each log-in. Only starts a ServerUrlTask (with a single empty-string argument),
	 * which fetches and stores the thumbnail server URL.
	 */
	public static void onLoginSuccess(Context ctx) {
		ServerUrlTask task = new ServerUrlTask(ctx);
		task.execute(new String[] { "" });
	}

	static void resetBackPressed(BaseActivity activity) {
		activity.backPressedOnce = false;
	}
	
	@Override
	public void onBackPressed() {
		if(!backPressedOnce) {
			ToastUtil.showShort(this, getString(R.string.message_back_close));
			// The delay is 4000 ms, so the hint window lasts four seconds.
			backHandler.sendMessageDelayed(new Message(), 4000);
			backPressedOnce = true;
		} else {
			try {
				// Finishes the registered activities first, then this one. Any exception is only
				// logged.
				ActivityStack.finishAll(); 
				
				this.finish();
			} catch (Exception ex) {
				Logger.logError(className, Logger.logTag,
						ExceptionUtil.getStackTrace(ex));
			}

		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
