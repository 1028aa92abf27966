package com.vallemex.photo;

import android.view.View;

/**
 * Closes activity.moveDialog. The clicked view is not used.
 */
final class DismissDialogListener2 implements View.OnClickListener {
	
	final SearchResultImageViewActivity activity;
	
	DismissDialogListener2(SearchResultImageViewActivity activity) {
		this.activity = activity;
    }

	@Override
	public final void onClick(final View v) {
		activity.moveDialog.dismiss();
	}

}
