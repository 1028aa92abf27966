/*
 * Dismisses the RecentTaggingDialog it was built with when its attached view, the dialog's cancel
 * button, is clicked.
 */
package com.vallemex.photo;

import android.view.View;

final class RecentTaggingCancelListener implements View.OnClickListener {
	
	final RecentTaggingDialog dialog;

	RecentTaggingCancelListener(RecentTaggingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
