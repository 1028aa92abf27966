/*
 * Copies the selected photos into the album chosen in the move dialog. onPreExecute shows a
 * progress dialog only when none is stored. copyToAlbum maps each selected grid position to its
 * photo id and sends the ids to DrawerApi.addFilesToDrawer. onPostExecute closes the dialog and
 * shows a success or failure toast, and selectedAlbum is reset to null after each attempt that
 * reaches the try block.
 */
package com.vallemex.photo;

import android.os.AsyncTask;

import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;

final class RecentCopyToAlbumTask extends AsyncTask {

	final RecentActivity activity;

	private RecentCopyToAlbumTask(RecentActivity recentactivity) {
		super();
		activity = recentactivity;
	}

	/**
	 * The byte argument only selects this constructor, and its value is ignored.
	 */
	RecentCopyToAlbumTask(RecentActivity recentactivity, byte unused) {
		this(recentactivity);
	}

	/**
	 * Returns what addFilesToDrawer reports; no selection, no selected album or an exception
	 * returns false.
	 */
	private Boolean copyToAlbum() {
		if(!NetworkUtils.isAnyNetworkConnected(activity.getContext())) {
			ToastUtil.showShort(activity.getContext(), activity.getString(R.string.error_network));
			return Boolean.valueOf(false);
		}
		Boolean flag;
		int i = 0;
		// With nothing selected, false is returned before the try block, so selectedAlbum keeps
		// its value.
		int count = activity.selectedPositions.size();
		if(count == 0)
			flag = Boolean.valueOf(false);
		else {
			flag = Boolean.valueOf(false);
			try {
				String ids[] = new String[count];
				// For example, selectedPositions [4, 1] gives the ids of the photos at grid
				// positions 4 and 1, in the order they were tapped.
				for(i = 0; i < count; i++)
					ids[i] = ((SearchVO)RecentActivity.photoAdapter.getItem(((Integer)activity.selectedPositions.get(i)).intValue())).id;
				if(activity.selectedAlbum != null) {
					boolean added = DrawerApi.getInstance().addFilesToDrawer(activity.getContext(), String.valueOf(activity.selectedAlbum.albumId), ids);
					if(AppConfig.DEBUG)
						Logger.logError(RecentActivity.TAG, Logger.logTag, (new StringBuilder("isAdded : ")).append(added).toString());
					flag = Boolean.valueOf(added);
					return flag;
				}
				return Boolean.valueOf(false);
			}
			catch(Exception exception) {
				if(activity.progressDialog != null && activity.progressDialog.isShowing())
					activity.progressDialog.dismiss();
				Logger.logError(RecentActivity.TAG, Logger.logTag, ExceptionUtil.toLogString(exception));
			}
			finally {
				// This also runs after the returns above, so the next copy needs a fresh album
				// choice.
				activity.selectedAlbum = null;
			}
		}
		return flag;
	}

	@Override
	protected final Object doInBackground(Object params[])
	{
		return copyToAlbum();
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		Boolean flag = (Boolean)obj;
		if(activity.progressDialog != null && activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
		if(flag != null && flag.booleanValue()) {
			ToastUtil.showLong(activity.getContext(), activity.getString(R.string.album_copy_success));
		} else {
			ToastUtil.showLong(activity.getContext(), activity.getString(R.string.album_copy_fail));
		}
	}

	@Override
	public final void onPreExecute()
	{
		// CopyClickListener sets progressDialog to null before starting this task, so a new dialog
		// is made, and a dialog that is already stored is reused without being shown again.
		if(activity.progressDialog == null) {
			activity.progressDialog = DialogUtil.createDialog(activity.getContext(), "", activity.getString(R.string.message_copy_to_album), false);
			activity.progressDialog.show();
		}
	}
}
