/*
 * On click, it hides the soft keyboard opened for the album name field and dismisses the move
 * dialog without copying anything.
 */
package com.vallemex.photo;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class RecentHideKeyboardListener implements View.OnClickListener {
	
	final RecentActivity activity;

	RecentHideKeyboardListener(RecentActivity recentactivity) {
		activity = recentactivity;
	}

	@Override
	public final void onClick(View view) {
		((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.albumNameInput.getWindowToken(), 0);
		// selectedAlbum and the typed name are left unchanged.
		activity.moveDialog.dismiss();
	}
}
