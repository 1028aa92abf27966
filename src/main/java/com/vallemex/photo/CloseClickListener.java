package com.vallemex.photo;

import android.view.View;

/**
 * Dismisses activity.moveDialog, which must be non-null when clicked.
 */
final class CloseClickListener implements View.OnClickListener {

	final TimeLineImageViewActivity activity;
	
	CloseClickListener( TimeLineImageViewActivity _activity ) {
		activity = _activity;
	}
	
	public void onClick(View v) {
		activity.moveDialog.dismiss();
	}
}
