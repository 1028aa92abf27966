/*
 * Creates an album named by params[0] and then copies the photo the activity is showing into it.
 * onPreExecute shows a progress dialog kept in activity.progressDialog, and doInBackground creates
 * the album through DrawerApi. onPostExecute dismisses the dialog, checks the session and the
 * result, and records the album in activity.selectedAlbum. It then hands the id of the item at
 * activity.position in SearchResultActivity's static resultAdapter to CopyToAlbumTask. Any failure
 * ends in a toast instead of a copy, or in SplashActivity when the session cannot be restored.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.task.CopyToAlbumTask;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.StringUtils;

final class SearchViewerCopyToNewAlbumTask extends AsyncTask<String, Void, AlbumVO> {
	final SearchResultImageViewActivity activity;
	
	SearchViewerCopyToNewAlbumTask(SearchResultImageViewActivity activity) {
		
		this.activity = activity;
	}

	/**
	 * Offline gives a network-error toast and null, a blank name gives null without any call, and
	 * a failed create is logged and gives null.
	 */
	private AlbumVO createAlbum(String... params) {
		AlbumVO result = null;
		if (!NetworkUtils.isAnyNetworkConnected(activity.context)) {
			ToastUtil.showShort(activity.context,
					activity.getString(R.string.error_network));
		} else if (!StringUtils.isBlank(params[0])) {
			try {
				result = DrawerApi.getInstance().createAlbum(activity.context,
						params[0]);
			} catch (Exception e) {
				Logger.logError(SearchResultImageViewActivity.TAG, Logger.logTag,
						ExceptionUtil.getStackTraceString(e));
			}
		}
		return result;
	}

	@Override
	protected AlbumVO doInBackground(String... params) {
		return createAlbum(params);
	}

	@Override
	protected void onPostExecute(AlbumVO result) {
		if (AppConfig.DEBUG) {
			Logger.logDebug(SearchResultImageViewActivity.TAG, Logger.logTag, "RESULT : "
					+ result);
		}
		
		// Dismissed first so that every branch below ends with no progress dialog; isShowing
		// guards against a dialog already closed.
		if( activity.progressDialog != null ){
			if( activity.progressDialog.isShowing() )
				activity.progressDialog.dismiss();
		}
		
		if (!AuthSession.restoreSession(activity.context)) {
			try {
				ToastUtil.showShort(activity.context,
						activity.getString(R.string.error_etc));
				activity.startActivity(new Intent(activity.context,
						SplashActivity.class));
			} catch (Exception e) {
				Logger.logError(SearchResultImageViewActivity.TAG, Logger.logTag,
						ExceptionUtil.getStackTraceString(e));
			}
		} else if (result == null || SearchResultActivity.resultAdapter == null || SearchResultActivity.resultAdapter.getItem(activity.position) == null) {
			ToastUtil.showLong(activity.context,
					activity.getString(R.string.album_copy_fail));
			
		} else {
			// An album id of 0 is treated as a failed create even though an object came back.
			if( result.albumId == 0 ){
				if( activity.progressDialog != null ){
					if( activity.progressDialog.isShowing() )
						activity.progressDialog.dismiss();
				}
				ToastUtil.showLong(activity.context,
						activity.getString(R.string.album_copy_fail));
				
				return;
				
			}
			// selectedAlbum is set only on this success path.
			activity.selectedAlbum = result;
			
			String fileId = ((SearchVO) SearchResultActivity.resultAdapter.getItem(activity.position)).id;
			if(AppConfig.DEBUG){
				Logger.logDebug(SearchResultImageViewActivity.TAG, Logger.logTag,
						"ALBUM ID : " + activity.selectedAlbum.albumId + ", FILE ID : "
								+ fileId);
			}
			
			// The album id is passed to CopyToAlbumTask as a string, and the file id goes to
			// execute. That task shows the result toast once the copy has run.
			CopyToAlbumTask copyToAlbumTask = new CopyToAlbumTask(
					activity.context, String
							.valueOf(activity.selectedAlbum.albumId), true,
					activity.getString(R.string.message_copy_to_album));
			copyToAlbumTask.execute(fileId);
		}
	}

	@Override
	public void onPreExecute() {
		activity.progressDialog = DialogUtil.createDialog(activity.context, "", activity.getString(R.string.message_copy_to_album),
				false);

		if (activity.progressDialog != null) {
			activity.progressDialog.show();
		}
	}
}
