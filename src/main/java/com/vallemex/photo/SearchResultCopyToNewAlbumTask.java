/*
 * Runs the first half of a two-step copy: it opens a progress dialog, creates the album in the
 * background and, on success, hands off to SearchResultCopyToAlbumTask, which copies the selected
 * photos and closes the dialog. Each failure path in onPostExecute closes the dialog itself. An
 * album id of 0 gets the copy-failure toast, while a null result closes the dialog with no toast.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.StringUtils;

/**
 * Creates an album named by args[0]. On success it stores the album as the selected one and chains
 * SearchResultCopyToAlbumTask under the same progress dialog.
 */
final class SearchResultCopyToNewAlbumTask extends AsyncTask<String, Void, AlbumVO> {
	
	final SearchResultActivity activity;
	
	SearchResultCopyToNewAlbumTask(SearchResultActivity activity) {
		this.activity = activity;
    }

	private AlbumVO createAlbum(String... args) {
		
		// The network check runs before the name check. Either failure returns null, which closes
		// the dialog in onPostExecute with no further toast.
		if(!NetworkUtils.isAnyNetworkConnected(activity.getContext())) {
			ToastUtil.showShort(activity.getContext(), activity.getString(R.string.error_network));
			return null;
		}
		
		// args[0] must be present; a blank name creates nothing.
		if(StringUtils.isBlank(args[0])) {
			return null;
		}
		
		AlbumVO vo = null;
		try {
			// An exception is logged and leaves vo null, which is handled like a blank name.
			vo = DrawerApi.getInstance().createAlbum(activity.getContext(), args[0]);
		} catch(Exception e) {
			if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			Logger.logError(SearchResultActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
		}
		
		return vo;
	}
	
	@Override
	protected final AlbumVO doInBackground(final String... args) {
		return createAlbum(args);
	}
	
	@Override
    protected final void onPostExecute(final AlbumVO result) {
		if(AppConfig.DEBUG) {
			Logger.logDebug(SearchResultActivity.TAG, Logger.logTag, "CreateAndAddDrawerTask result : " + result);
		}
		
		// When the session cannot be restored, the user is sent to SplashActivity and the dialog
		// is closed in finally, even if starting the activity throws.
		if(!AuthSession.restoreSession(activity.getContext())) {
			try {
				ToastUtil.showShort(activity.getContext(), activity.getString(R.string.error_etc));
				activity.startActivity(new Intent(activity.getContext(), SplashActivity.class));
			} catch(Exception e) {
				Logger.logError(SearchResultActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
			} finally {
				if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
			}
		} else {
			if(result == null) {
				if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
			} else if(result.albumId == 0) {
				if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
				ToastUtil.showLong(activity.getContext(), activity.getString(R.string.album_copy_fail));
			} else {
				// The dialog stays open here, and SearchResultCopyToAlbumTask reuses it and dismisses it when
				// the copy ends.
				activity.selectedAlbum = result;
				new SearchResultCopyToAlbumTask(activity).execute("");
			}
		}
	}
	
    @Override
	public final void onPreExecute() {
    	// The dialog is replaced here on every run, so the chained copy task finds it non-null and
    	// reuses it instead of opening a second one.
    	activity.progressDialog = DialogUtil.createDialog(activity.getContext(), "", activity.getString(R.string.message_copy_to_album), false);
		if(activity.progressDialog != null) {
			activity.progressDialog.show();
		}
	}
}
