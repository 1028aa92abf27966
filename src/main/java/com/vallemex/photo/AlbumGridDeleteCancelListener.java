/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the stored activity
 * plays no part in the click.
 */
package com.vallemex.photo;

import android.content.DialogInterface;

// dismisses the dialog
final class AlbumGridDeleteCancelListener implements DialogInterface.OnClickListener {
	
	final AlbumGridActivity activity;

	AlbumGridDeleteCancelListener(AlbumGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
