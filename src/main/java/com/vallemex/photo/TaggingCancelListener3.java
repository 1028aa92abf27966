package com.vallemex.photo;

import android.view.View;

/**
 * Only dismisses the tagging dialog and reads nothing from it.
 */
final class TaggingCancelListener3 implements android.view.View.OnClickListener {

	final TaggingDialog6 dialog;

	TaggingCancelListener3(TaggingDialog6 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
