package com.vallemex.photo;

import android.view.View;

/**
 * Closes the given SearchResultTaggingDialog on click and does nothing else.
 */
final class DismissDialogClickListener implements View.OnClickListener {
	
	final SearchResultTaggingDialog dialog;
	
	DismissDialogClickListener(SearchResultTaggingDialog dialog) {
		this.dialog = dialog;
    }

	@Override
	public final void onClick(final View v) {
		dialog.dismiss();
	}
}
