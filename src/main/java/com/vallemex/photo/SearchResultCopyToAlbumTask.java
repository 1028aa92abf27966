/*
 * Copies the photos at the activity's selected grid positions into activity.selectedAlbum in one
 * background request and reports the outcome in a long toast. The ids are read from the static
 * result adapter, so the positions must still index the same items when the task runs.
 * onPostExecute closes the shared progress dialog, whether this task or
 * SearchResultCopyToNewAlbumTask opened it.
 */
package com.vallemex.photo;

import android.os.AsyncTask;

import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;

final class SearchResultCopyToAlbumTask extends AsyncTask<String, Void, Boolean> {
	
	final SearchResultActivity activity;
	
	SearchResultCopyToAlbumTask(SearchResultActivity activity) {
		this.activity = activity;
    }
	
	private Boolean copyPhotosToAlbum() {
		
		Boolean result = false;
		
		// Without a network the task returns false at once, so the failure toast appears as well.
		if(!NetworkUtils.isAnyNetworkConnected(activity.getContext())) {
			ToastUtil.showShort(activity.getContext(), activity.getString(R.string.error_network));
			return result;
		}
		
		int size = activity.selectedPositions.size();
		
		// An empty selection returns false without making a request.
		if(size == 0) {
			return result;
		}
		
		try {
			
			String[] photoIds = new String[size];
			for(int i=0; i<size; i++) {
				// Each selected position is an Integer index into the adapter; for example,
				// positions 0 and 3 give the ids of the first and fourth items.
				photoIds[i] = ((SearchVO)SearchResultActivity.resultAdapter.getItem((Integer)activity.selectedPositions.get(i))).id;
			}
			
			// The album is checked only after the ids are built; with no album selected the result
			// stays false.
			if(activity.selectedAlbum == null) {
				return result;
			}
			
			result = DrawerApi.getInstance().addFilesToDrawer(activity.getContext(), String.valueOf(activity.selectedAlbum.albumId), photoIds);
			
		} catch(Exception e) {
			if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			Logger.logError(SearchResultActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
			result = false;
		}
		
		return result;
	}
	
	@Override
	protected final Boolean doInBackground(final String... args) {
		return copyPhotosToAlbum();
	}
	
	@Override
	protected final void onPostExecute(final Boolean result) {
		
		if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if(result != null && result.booleanValue()) {
			ToastUtil.showLong(activity.getContext(), activity.getString(R.string.album_copy_success));
		} else {
			ToastUtil.showLong(activity.getContext(), activity.getString(R.string.album_copy_fail));
		}
	}
	
	@Override
	public final void onPreExecute() {
		// An existing dialog is reused rather than replaced. SearchResultCopyToNewAlbumTask leaves its dialog open
		// for this task to close.
		if(activity.progressDialog == null) {
			activity.progressDialog = DialogUtil.createDialog(activity.getContext(), "", activity.getString(R.string.message_copy_to_album), false);
			activity.progressDialog.show();
		}
	}
}
