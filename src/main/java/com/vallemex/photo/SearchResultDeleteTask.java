/*
 * Deletes the photos at the activity's selected grid positions with one background request. It
 * then sets the main tab's session and sync flags, closes the loading dialog and, two seconds
 * later, posts an empty message to activity.uiHandler. These follow-up steps run whether or not
 * the delete succeeded; onPostExecute never reads the Boolean result.
 */
package com.vallemex.photo;

import android.os.AsyncTask;
import android.os.Message;

import com.vallemex.photo.api.FileClient;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

final class SearchResultDeleteTask extends AsyncTask<String, Void, Boolean> {

	final SearchResultActivity activity;
	
	SearchResultDeleteTask(SearchResultActivity activity) {
		this.activity = activity;
	}
	
	private Boolean deleteSelectedPhotos() {
	
		Boolean result = false;
		// An empty selection returns false and skips the request, but onPostExecute still
		// schedules the message.
		int size = activity.selectedPositions.size();
		if(size == 0) {
			return result;
		}
		
		try {
			
			String[] photoIds = new String[size];
			for(int i=0; i<size; i++) {
				// Positions are Integer indexes into the static adapter, so they must be read
				// before the adapter changes.
				photoIds[i] = ((SearchVO)SearchResultActivity.resultAdapter.getItem((Integer)activity.selectedPositions.get(i))).id;
			}
			
			result = FileClient.create().deleteFiles(photoIds);
			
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
	protected final Boolean doInBackground(String... arg0) {
		return deleteSelectedPhotos();
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		
		MainTabActivity.sessionFlag = true;
		
		MainTabActivity.syncFlag = true;
		
		if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		activity.uiHandler.sendMessageDelayed(new Message(), 2000);
	}
	
	@Override
	public final void onPreExecute() {
		activity.progressDialog = DialogUtil.createLoadingDialog(activity.getContext(), false);
		activity.progressDialog.show();
	}
}
