/*
 * Handles the copy button of the image viewer's move dialog. It copies the current photo to the
 * selected album or, when no album is selected, starts SearchViewerCopyToNewAlbumTask with the
 * typed name. The finally block closes moveDialog on every exit.
 */
package com.vallemex.photo;

import android.view.View;

import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.task.CopyToAlbumTask;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.StringUtils;
import com.vallemex.photo.util.NetworkUtils;

final class SearchViewerCopyClickListener implements View.OnClickListener {
	
	final SearchResultImageViewActivity activity;
	
	SearchViewerCopyClickListener(SearchResultImageViewActivity activity) {
		this.activity = activity;
    }

	@Override
	public final void onClick(final View v) {
		try {

			if(!NetworkUtils.isAnyNetworkConnected(activity.getContext())) {
				ToastUtil.showShort(activity.getContext(), activity.getString(R.string.error_network));
				return;
			}

			String createAlbumName = activity.albumNameEdit.getText().toString();

			// With neither a selected album nor a name, a toast explains and nothing runs.
			if(activity.selectedAlbum == null && StringUtils.isBlank(createAlbumName)) {
				ToastUtil.showShort(activity.getContext(), activity.getString(R.string.album_not_select));
				return;
			}

			// A selected album takes precedence over any typed name.
			if(activity.selectedAlbum != null) {
				// If the adapter is missing or has no item at the current position, nothing is
				// copied.
				if(SearchResultActivity.resultAdapter == null || SearchResultActivity.resultAdapter.getItem(activity.position) == null) {
					return;
				}

				String file_id = ((SearchVO)SearchResultActivity.resultAdapter.getItem(activity.position)).id;
				CopyToAlbumTask copyTask = new CopyToAlbumTask(activity.getContext(), 
																		String.valueOf(activity.selectedAlbum.albumId), true, 
																		activity.getString(R.string.message_copy_to_album));
				copyTask.execute(file_id);
				return;
			}

			if(!StringUtils.isBlank(createAlbumName.trim())) {
				SearchViewerCopyToNewAlbumTask task = new SearchViewerCopyToNewAlbumTask(activity);
				task.execute(activity.albumNameEdit.getText().toString());
			}

		} finally {
			activity.moveDialog.dismiss();
		}
		// Reached only when no album is selected and the name passed the first blank check. The
		// toast shows if that name is empty once trimmed, a case in which no task was started.
		String newAlbumName = activity.albumNameEdit.getText().toString();
		if(activity.selectedAlbum == null && (newAlbumName == null || newAlbumName.trim().length() == 0)) {
			ToastUtil.showShort(activity.getContext(), activity.getString(R.string.album_not_select));
		}
	}

}
