/*
 * Click handler that dismisses the activity's moveDialog; nothing else in the activity is changed.
 */
package com.vallemex.photo;

import android.view.View;

final class AlbumGridMoveCancelListener implements android.view.View.OnClickListener {
	
	final AlbumGridActivity activity;

	AlbumGridMoveCancelListener(AlbumGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.moveDialog.dismiss();
	}
	
}
