/*
 * Loads one file's details on a background thread and writes them into the views of the activity's
 * file-info dialog. doInBackground asks FileClient for the info of the id in params[0].
 * onPostExecute either dismisses the dialog with a toast when nothing came back, or shows the
 * dialog and fills in name, location, modified time, tags and albums before making the layout
 * visible. onFileInfoLoaded is called on every outcome.
 */
package com.vallemex.photo;

import android.os.AsyncTask;
import android.view.View;

import com.vallemex.photo.api.FileClient;
import com.vallemex.photo.model.FileInfoVO;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.StringUtils;

/**
 * Fetches file info for a file id and fills the activity fields that SearchViewerFileInfoDialog set up.
 */
public final class FileInfoLoadTask extends AsyncTask<String, Void, FileInfoVO> {

	final SearchResultImageViewActivity activity;
	
	public FileInfoLoadTask(SearchResultImageViewActivity activity) {
		
		this.activity = activity;
	}

	/**
	 * A blank id or any exception gives null, which onPostExecute treats as photo not found.
	 */
	private FileInfoVO fetchPhotoInfo(String... params) {
		FileInfoVO result = null;
		if (!StringUtils.isBlank(params[0])) {
			try {
				result = FileClient.create().getFileInfo(
						activity.context, params[0]);
			} catch (Exception e) {
				Logger.logError(SearchResultImageViewActivity.TAG, Logger.logTag,
						ExceptionUtil.getStackTraceString(e));
			}
		}
		return result;
	}

	@Override
	protected FileInfoVO doInBackground(String... params) {
		return fetchPhotoInfo(params);
	}

	@Override
	protected void onPostExecute(FileInfoVO result) {
		try {
			
			if (result == null){
				if( activity.fileInfoDialog != null )
					activity.fileInfoDialog.dismiss();
				
				ToastUtil.showShort(activity.context,
						"Oops. We can't seem to find your photo.\n\nIt may be because the service where this photo resides has been disconnected. Please try again.");
			
				return;
			}
				
			
			// show() comes before the setText calls because a dialog's onCreate runs on its first
			// show, and that is where the view fields used below are assigned.
			if( activity.fileInfoDialog != null ){
				activity.fileInfoDialog.show();
			}
		
			String filePath = result.path;
			// For '/DCIM/a.jpg', pos is 5 and the name is 'a.jpg'.
			int pos = filePath.lastIndexOf("/");
			String name = filePath.substring(pos + 1);
			activity.fileNameText.setText(name);

			// the personal storage is shown under the app's name
			String path = result.source;
			if (path.toLowerCase().equals("mystorage")) {
				path = "ValleMex";
			}
			// substring(0, pos) drops the file name, so "/DCIM/a.jpg" adds "/DCIM" after the source
			// name.
			path += result.path.substring(0, pos);
			
			activity.locationText.setText(path);
			activity.modifiedText.setText(result.modified);
			activity.tagsEdit.setText(result.tags);
			activity.albumsEdit.setText(result.albums);
			activity.fileInfoLayout.setVisibility(View.VISIBLE);
		} finally {
			// Placed in finally so the activity is told even when the result was null or a view
			// call threw.
			activity.onFileInfoLoaded();
		}
	}
}
