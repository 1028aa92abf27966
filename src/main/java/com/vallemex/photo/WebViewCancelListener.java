/*
 * Stops and drops the web view dialog's refresh timer when the dialog is cancelled; setting it to
 * null lets the dismiss listener skip a second cancel.
 */
package com.vallemex.photo;

import android.content.DialogInterface;

final class WebViewCancelListener implements DialogInterface.OnCancelListener {

	final ServiceWebViewTask task;

	WebViewCancelListener(final ServiceWebViewTask task) {
		this.task = task;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		if (this.task.refreshTimer != null) {
			this.task.refreshTimer.cancel();
			this.task.refreshTimer = null;
		}
	}
}
