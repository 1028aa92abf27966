/*
 * Chains two tasks. This one shows a copy dialog and creates the album off the UI thread. Only
 * when that yields an album with a nonzero albumId does it start RecentCopyToAlbumTask, and it
 * leaves the dialog showing when it does. Every other outcome dismisses the dialog and ends the
 * chain: no network, a blank name, a failed call, a lost session or albumId 0. A lost session also
 * starts the splash screen, and albumId 0 shows a failure toast.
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
 * Creates an album named by the first parameter in the background, then starts RecentCopyToAlbumTask
 * with that album set as the activity's current album.
 */
final class RecentCopyToNewAlbumTask extends AsyncTask {
	
	final RecentActivity activity;
	
	private RecentCopyToNewAlbumTask(RecentActivity activity) {
		this.activity = activity;
	}
	
	RecentCopyToNewAlbumTask(RecentActivity activity, byte unused) {
		this(activity);
	}
	
	private AlbumVO fetchAlbum(String... params) {
		AlbumVO vo = null;
		if (!NetworkUtils.isAnyNetworkConnected(activity.getContext())) {
			ToastUtil.showShort(activity.getContext(), activity.getString(R.string.error_network));
		} else {
			// Only the first parameter is read as the album name; a blank one skips the request
			// and yields null.
			if (!StringUtils.isBlank(params[0])) {
				try {
					vo = DrawerApi.getInstance().createAlbum(activity.getContext(), params[0]);
				} catch (Exception e) {
					if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
						activity.progressDialog.dismiss();
					}
					Logger.logError(RecentActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
				}
			}
		}
		return vo;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		// The cast needs execute to be given a String array; any other array type throws
		// ClassCastException in the background.
		return fetchAlbum((String[]) params);
	}
	
	@Override
	protected final void onPostExecute(Object obj) {
		AlbumVO result = (AlbumVO) obj;
		if (AppConfig.DEBUG) {
			Logger.logDebug(RecentActivity.TAG, Logger.logTag, "CreateAndAddDrawerTask result : " + result);
		}
		
		if (!AuthSession.restoreSession(activity.getContext())) {
			try {
				ToastUtil.showShort(activity.getContext(), activity.getString(R.string.error_etc));
				Intent intent = new Intent(activity.getContext(), SplashActivity.class);
				activity.startActivity(intent);
				return;
			} catch (Exception e) {
				Logger.logError(RecentActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
			} finally {
				if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
			}
			return;
		}
		
		if (result == null) {
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			return;
		} else {
			// An albumId of 0 is taken to mean the album was not created.
			if (result.albumId == 0) {
				if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
				ToastUtil.showLong(activity.getContext(), activity.getString(R.string.album_copy_fail));
				return;
			}
			
			// Set before the copy task starts, so the new album is the activity's current choice
			// when that task runs.
			activity.selectedAlbum = result;
			
			RecentCopyToAlbumTask task = new RecentCopyToAlbumTask(activity, (byte) 0);
			task.execute(new String[] { "" });
		}
	}
	
	@Override
	public final void onPreExecute() {
		activity.progressDialog = DialogUtil.createDialog(activity.getContext(), "",
				activity.getString(R.string.message_copy_to_album), false);
		// The dialog is stored on the activity so each dismiss path above acts on this same
		// instance.
		if (activity.progressDialog != null) {
			activity.progressDialog.show();
		}
	}
}
