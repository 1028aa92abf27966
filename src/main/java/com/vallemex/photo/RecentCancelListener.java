/*
 * When a dialog using this listener is cancelled, it sets stopped on the activity's shareThread,
 * and with no thread the cancel does nothing.
 */
package com.vallemex.photo;

import android.content.DialogInterface;

final class RecentCancelListener implements DialogInterface.OnCancelListener {

	final RecentActivity activity;

	RecentCancelListener(RecentActivity recentactivity) {
		activity = recentactivity;
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface) {
		if(activity.shareThread != null)
			activity.shareThread.stopped = true;
	}
}
