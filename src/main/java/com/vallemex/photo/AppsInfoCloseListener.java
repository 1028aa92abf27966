/*
 * Listener that dismisses the AppsInfoDialog passed to its constructor when its view is clicked.
 */
package com.vallemex.photo;

import android.view.View;

/**
 * Close button listener for AppsInfoDialog.
 */
final class AppsInfoCloseListener implements View.OnClickListener {

	final AppsInfoDialog dialog;

	AppsInfoCloseListener(final AppsInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss();
	}
}
