/*
 * Deletes the photos chosen in RecentActivity's grid through FileClient, off the UI thread.
 * onPreExecute creates and shows a loading dialog, doInBackground turns positions into ids and
 * calls the client, and onPostExecute closes the dialog and posts a delayed message to the
 * activity's handler. onPostExecute does not read the Boolean result.
 */
package com.vallemex.photo;

import android.os.AsyncTask;
import android.os.Message;

import com.vallemex.photo.api.FileClient;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;

/**
 * Deletes the files at the adapter positions listed in activity.selectedPositions. The result is true
 * only if deleteFiles reports success.
 */
final class DeleteSelectedTask extends AsyncTask {

	final RecentActivity activity;
	
	private DeleteSelectedTask(RecentActivity activity) {
		this.activity = activity;
	}
	
	DeleteSelectedTask(RecentActivity activity, byte unused) {
		this(activity);
	}
	
	private Boolean deleteSelected() {
		if (!NetworkUtils.isAnyNetworkConnected(activity.getContext())) {
			ToastUtil.showShort(activity.getContext(), activity.getString(R.string.error_network));
			return false;
		} else {
			int size = activity.selectedPositions.size();
			// With nothing selected no request is made and the result is false.
			if (size == 0) {
				return false;
			} else {
				try {
					String[] ids = new String[size];
					for(int i=0; i<size; i++) {
						// selectedPositions holds adapter positions, so each one is mapped to its
						// SearchVO id here.
						ids[i] = ((SearchVO) RecentActivity.photoAdapter.getItem((Integer) activity.selectedPositions.get(i))).id;
					}
					// The client's answer is boxed into the Boolean that becomes the task result.
					return FileClient.create().deleteFiles(ids);
				} catch (Exception e) {
					// After a failure the dialog is closed here, the error is logged, and control
					// falls through to return false below.
					if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
						activity.progressDialog.dismiss();
					}
					Logger.logError(RecentActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
				}
			}
		}
		return false;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return deleteSelected();
	}
	
	@Override
	protected final void onPostExecute(Object param) {
		// The flag is raised on every outcome, including a skipped or failed delete.
		MainTabActivity.syncFlag = true;
		
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		
		Message msg = new Message();
		// The message is empty (what is 0) and reaches activity.handler after a 2000 ms delay.
		activity.handler.sendMessageDelayed(msg, 2000);
	}
	
	@Override
	public final void onPreExecute() {
		// The dialog is kept on the activity so the failure path in doInBackground and
		// onPostExecute dismiss this same instance.
		activity.progressDialog = DialogUtil.createLoadingDialog(activity.getContext(), false);
		activity.progressDialog.show();
	}
}
