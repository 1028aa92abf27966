/*
 * Dismisses the dialog whose button was clicked, whatever the button index, and does not touch the
 * stored activity.
 */
package com.vallemex.photo;

import android.content.DialogInterface;

final class RecentDeleteCancelListener implements DialogInterface.OnClickListener {
	
	final RecentActivity activity;

	RecentDeleteCancelListener(RecentActivity recentactivity) {
		activity = recentactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int which)
	{
		dialoginterface.dismiss();
	}
}
