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
		// Cancelling only sets the stopped flag, which stops the share thread's loop; nothing is
		// interrupted here.
		if (activity.shareThread != null) {
			activity.shareThread.stopped = true;
		}
	}
}
