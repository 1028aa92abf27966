/*
 * Copies the grid's selected photos into the activity's targetAlbum in the background and reports
 * success or failure with a toast. It reads the selection and adapter that the grid keeps, turns
 * each selected position into a file id, and sends all ids in one DrawerApi call. The progress
 * dialog on the activity is shared: onPreExecute shows one only when none is set, so a chained run
 * reuses the caller's dialog, and onPostExecute dismisses it.
 */
package com.vallemex.photo;

import android.os.AsyncTask;

import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.model.DrawerContentVO;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;

/**
 * Copy photo to some album async task
 */
final class CopyPhotosToAlbumTask extends AsyncTask<String, Void, Boolean> {
    
	final AlbumGridActivity activity;
	
	private CopyPhotosToAlbumTask(AlbumGridActivity activity) {
        super();
		this.activity = activity;
    }

	/**
	 * The byte argument is never read; it only gives package code a way to reach the private
	 * constructor.
	 */
	CopyPhotosToAlbumTask(AlbumGridActivity activity, byte unused) {
		this(activity);
	}
    
    /**
     * Copy photos to album thread
     * @return boolean
     */
    private Boolean copyPhotosToAlbum() {
        
        // check network
        if (!NetworkUtils.isAnyNetworkConnected(activity)) {
            ToastUtil.showShort(activity, activity.getString(R.string.error_network));
            return false;
        }
        
        // An empty selection ends the task with false, which onPostExecute reports as a copy
        // failure.
        int size = activity.selectedPositions.size();
        if (size == 0) {
            return false;
        }
        
        boolean result = false;
        try {
            String[] idList = new String[size];
            // Ids are built in selection order; for example, selected positions [4, 1] give the
            // file ids of adapter items 4 and 1, in that order.
            for (int i = 0; i < size; i++) {
                idList[i] = ((DrawerContentVO) AlbumGridActivity.photoAdapter.getItem((Integer) activity.selectedPositions.get(i))).fileInfo.fileId;
            }
            // Without a target album nothing is sent and the result is false.
            if (activity.targetAlbum == null) {
                return false;
            }
            result = DrawerApi.getInstance().addFilesToDrawer(activity, String.valueOf(activity.targetAlbum.albumId), idList);
        } catch (Exception e) {
            // Any failure while building ids or calling the API dismisses the dialog, is logged,
            // and counts as a failed copy.
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            	activity.progressDialog.dismiss();    
            }
            Logger.logError(AlbumGridActivity.logTag, Logger.logTag, ExceptionUtil.getStackTrace(e));
            return false;
        }
        return result;
    }
    
    /**
     * Run in background / ASynchronous operation
     * @param params params
     * @return Boolean result
     */
    @Override
    protected Boolean doInBackground(String... params) {
        
        return copyPhotosToAlbum();
    }

    /**
     * Run in foreground / UI operation
     * @param result result 
     */    
    @Override
    protected void onPostExecute(Boolean result) {
        
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
        	activity.progressDialog.dismiss();    
        }
        
        // A null result also counts as a failure and is shown with the longer toast.
        if (null != result && result) {
            ToastUtil.showShort(activity, activity.getString(R.string.album_copy_success));
        } else {
            ToastUtil.showLong(activity, activity.getString(R.string.album_copy_fail));
        }
    }
    
    /**
     * Run before background process
     */    
    @Override
    public void onPreExecute() {
        // create progress status
        if (activity.progressDialog == null) {
        	// Created only when no earlier step left a dialog, so the chained run after album
        	// creation keeps a single dialog on screen.
        	activity.progressDialog = DialogUtil.createDialog(activity, "", activity.getString(R.string.message_copy_to_album), false);
        	activity.progressDialog.show();
        } 
    }
    
}
