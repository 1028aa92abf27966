/*
 * Builds ProgressDialog instances that are set up but not shown, so the caller must show and
 * dismiss them. Touches outside never cancel them; the cancelable flag only governs the back key.
 */
package com.vallemex.photo.ui2;

import android.app.ProgressDialog;
import android.content.Context;

public final class DialogUtil {
	public static ProgressDialog createDialog(final Context context, final String title, final String message, 
			final boolean cancelable) {
		final ProgressDialog dialog = new ProgressDialog(context);
		
		dialog.setCancelable(cancelable);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		
		return dialog;
	}
	
	/**
	 * Same as createLoadingDialog: empty title and a fixed "Loading..." message.
	 */
	public static ProgressDialog createDialog(final Context context, final boolean cancelable) {
		return createLoadingDialog(context, cancelable);
	}
	
	public static ProgressDialog createLoadingDialog(final Context context, final boolean cancelable) {
		final ProgressDialog dialog = createDialog(context, "", "Loading...", cancelable);
		
		return dialog;
	}
}
