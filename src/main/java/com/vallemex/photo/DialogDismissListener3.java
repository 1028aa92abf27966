package com.vallemex.photo;

import android.content.DialogInterface;

// dismisses the dialog
final class DialogDismissListener3 implements DialogInterface.OnClickListener {
	
	final AlbumGridActivity activity;

	DialogDismissListener3(AlbumGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only closes the clicked dialog; no activity state changes.
		dialog.dismiss();
	}

}
