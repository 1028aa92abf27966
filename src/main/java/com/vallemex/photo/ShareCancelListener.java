package com.vallemex.photo;

import android.content.DialogInterface;

// cancel listener
final class ShareCancelListener implements DialogInterface.OnCancelListener {
	
	final AlbumGridActivity activity;

	ShareCancelListener(AlbumGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling only sets the cancelled flag on the share task; nothing is interrupted here.
		if (activity.shareTask != null) {
			activity.shareTask.cancelled = true;
		}
	}
}
