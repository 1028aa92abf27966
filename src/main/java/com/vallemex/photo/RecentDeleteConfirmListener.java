/*
 * Starts a DeleteSelectedTask with one empty-string parameter when a dialog button is clicked,
 * whichever button it was.
 */
package com.vallemex.photo;

import android.content.DialogInterface;

final class RecentDeleteConfirmListener implements DialogInterface.OnClickListener {

	final RecentActivity activity;

	RecentDeleteConfirmListener(RecentActivity recentactivity) {
		activity = recentactivity;
	}

	/**
	 * The dialog itself is not dismissed here.
	 */
	@Override
	public final void onClick(DialogInterface dialoginterface, int which)
	{
		(new DeleteSelectedTask(activity, (byte)0)).execute(new String[] {
			""
		});
	}
}
