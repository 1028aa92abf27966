package com.vallemex.photo;

import android.view.View;

/**
 * Closes activity.moveDialog, which must be set before any click arrives.
 */
final class DismissDialogOnClickListener implements View.OnClickListener {
	
	final RecentImageViewActivity activity;
	
	DismissDialogOnClickListener(RecentImageViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.moveDialog.dismiss();
	}
}
