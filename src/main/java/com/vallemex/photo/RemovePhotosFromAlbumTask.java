/*
 * Removes the grid's selected photos from the current album in the background and reloads the
 * album on the UI thread. Selected positions are mapped to content ids through the static adapter
 * and sent in one DrawerApi call together with the activity's drawerId. A progress dialog created
 * in onPreExecute covers the work and is closed in onPostExecute.
 */
package com.vallemex.photo;

import android.os.AsyncTask;

import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.model.DrawerContentVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.ui2.DialogUtil;

/**
 * Remove photos from album async task
 */
final class RemovePhotosFromAlbumTask extends AsyncTask<String, Void, Boolean> {  
    
    final AlbumGridActivity activity;
    
    private RemovePhotosFromAlbumTask(AlbumGridActivity activity) {
        super();
		this.activity = activity;
    }

    /**
     * The byte argument is not read; it only gives package code access to the private constructor.
     */
    RemovePhotosFromAlbumTask(AlbumGridActivity activity, byte unused) {
        this(activity);
    }
    
    /**
     * Remove photos from album thread
     * @return boolean
     */
    private Boolean removePhotosFromAlbum() {
        
        // Nothing selected means no request and a false result, so no reload happens.
        int size = activity.selectedPositions.size();
        if (size == 0) {
            return false;
        }
        
        boolean result = true;
        try {
            int[] itemIdList = new int[size];
            // Content ids follow selection order; for example, selected positions [2, 0] send the
            // content ids of items 2 and 0.
            for (int i = 0; i < size; i++) {
                itemIdList[i] = ((DrawerContentVO) AlbumGridActivity.photoAdapter.getItem((Integer) activity.selectedPositions.get(i))).contentId;
            }
            
            result = DrawerApi.getInstance().deleteFilesFromDrawer(activity, String.valueOf(activity.drawerId), itemIdList);
            if (AppConfig.DEBUG) {    
                Logger.logError(AlbumGridActivity.logTag, Logger.logTag, "RESULT : " + result);
            }
            result = true;
        } catch (Exception e) {
            // An exception closes the dialog, is logged, and returns false, so the grid is not
            // reloaded.
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            	activity.progressDialog.dismiss();    
            }    
            Logger.logError(AlbumGridActivity.logTag, Logger.logTag, ExceptionUtil.getStackTrace(e));
            return false;
        }
        return result;
    }
    
    /**
     * Run in background / Asynchronous operation
     * @param params params
     * @return Boolean result
     */
    @Override
    protected Boolean doInBackground(String... params) {
        
        return removePhotosFromAlbum();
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
        
        // remove data & refresh gridview
        if (result) {
            // Only a true result triggers reloadAlbum.
            activity.reloadAlbum();
        }
    }
    
    /**
     * Run before background process
     */    
    @Override
    public void onPreExecute() {  
    	activity.progressDialog = DialogUtil.createDialog(activity, "", activity.getString(R.string.message_removing_photo_from_album), false);
        if (activity.progressDialog != null) {
        	activity.progressDialog.show();
        } 
    }
    
}
