/*
 * Cancel button of the delete dialog in RecentImageViewActivity; it only dismisses the dialog, and
 * the photo and the viewer stay as they were.
 */
package com.vallemex.photo;

import android.content.DialogInterface;

final class RecentViewerDeleteCancelListener implements DialogInterface.OnClickListener {
	final RecentImageViewActivity activity;

	RecentViewerDeleteCancelListener(RecentImageViewActivity recentimageviewactivity) {
		super();
		activity = recentimageviewactivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
