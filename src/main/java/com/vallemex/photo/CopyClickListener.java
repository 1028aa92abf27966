/*
 * Handles the copy button in the move dialog by hiding the keyboard and then either asking the
 * user to pick an album or starting a background copy. A blank typed name runs
 * RecentCopyToAlbumTask against selectedAlbum. Any other name runs RecentCopyToNewAlbumTask with
 * that name, and both tasks read the activity's shared selection state.
 */
package com.vallemex.photo;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.StringUtils;

final class CopyClickListener implements View.OnClickListener {

	final RecentActivity activity;

	CopyClickListener(RecentActivity recentactivity) {
		activity = recentactivity;
	}

	@Override
	public final void onClick(View view) {
		String albumName;
		((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.albumNameInput.getWindowToken(), 0);
		try {
			albumName = activity.albumNameInput.getText().toString();
			// Nothing starts when no album is checked and the name is empty or only spaces, and
			// the dialog stays open.
			if(activity.selectedAlbum == null && (albumName == null || albumName.trim().length() == 0)) 
				ToastUtil.showShort(activity.getContext(), activity.getString(R.string.album_not_select));
			else {
				activity.moveDialog.dismiss();
				// A blank name copies into the selected album. Clearing progressDialog first
				// makes the task create a fresh dialog.
				if(StringUtils.isBlank(albumName.trim())) {
					activity.progressDialog = null;
					(new RecentCopyToAlbumTask(activity, (byte)0)).execute(new String[] {
							""
					});
				} else {
					(new RecentCopyToNewAlbumTask(activity, (byte)0)).execute(new String[] {
							activity.albumNameInput.getText().toString()
					});
				}
			}
		}
		catch(Exception exception) {
			Logger.logError(RecentActivity.TAG, Logger.logTag, ExceptionUtil.toLogString(exception));
		}
	}
}
