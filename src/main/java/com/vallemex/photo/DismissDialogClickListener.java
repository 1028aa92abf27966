package com.vallemex.photo;

import android.view.View;

/**
 * Closes the given TaggingDialog5 on click and does nothing else.
 */
final class DismissDialogClickListener implements View.OnClickListener {
	
	final TaggingDialog5 dialog;
	
	DismissDialogClickListener(TaggingDialog5 dialog) {
		this.dialog = dialog;
    }

	@Override
	public final void onClick(final View v) {
		dialog.dismiss();
	}
}
