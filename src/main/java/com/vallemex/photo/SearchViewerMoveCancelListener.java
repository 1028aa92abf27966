/*
 * Click listener for a cancel control that dismisses the dialog the activity holds in moveDialog
 * at the moment of the click.
 */
package com.vallemex.photo;

import android.view.View;

/**
 * Closes activity.moveDialog. The clicked view is not used.
 */
final class SearchViewerMoveCancelListener implements View.OnClickListener {
	
	final SearchResultImageViewActivity activity;
	
	SearchViewerMoveCancelListener(SearchResultImageViewActivity activity) {
		this.activity = activity;
    }

	@Override
	public final void onClick(final View v) {
		// moveDialog is read only now, so it must already be set, or this throws
		// NullPointerException.
		activity.moveDialog.dismiss();
	}

}
