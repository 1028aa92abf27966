/*
 * Renames an album in the background. params[0] is the album id as a string and params[1] is the
 * new name, and both are passed to DrawerApi.renameDrawer. On the UI thread it closes the
 * activity's rename dialog and toasts the outcome, then clears every item's checked flag and both
 * selection lists and reloads the album list.
 */
package com.vallemex.photo;

import android.os.AsyncTask;

import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.StringUtils;
import com.vallemex.photo.ui2.ToastUtil;

/**
 * Rename album name async task
 */
final class RenameAlbumNameTask extends AsyncTask<String, Void, Boolean> {
    
	final AlbumActivity activity;
    
    /**
     * Constructor
     * @param activity owning activity
     */
    private RenameAlbumNameTask(AlbumActivity activity) {
        super();
    	this.activity = activity;
    }

    /**
     * The byte argument only selects this package constructor; its value is ignored.
     */
    RenameAlbumNameTask(AlbumActivity activity, byte unused) {
        this(activity);
    }
    
    /**
     * Rename album thread
     * @param params album ID and new album name
     * @return boolean
     */
    private Boolean renameAlbum(String... params) {
        
        // If either value is blank, false is returned without a request, which shows the failure
        // toast.
        if (StringUtils.isBlank(params[0]) || StringUtils.isBlank(params[1])) {    
            return false;
        }
        
        Boolean result = false;
        try {
            if (AppConfig.DEBUG) {
                Logger.logDebug(AlbumActivity.logTag, Logger.logTag, "RenameAlbumNameTask's Album ID : " + params[0] + ", RENAME : " + params[1]);
            }
            // A non-numeric id makes Integer.parseInt throw, and the catch turns that into false.
            result = DrawerApi.getInstance().renameDrawer(activity, Integer.parseInt(params[0]), params[1]);
        } catch (Exception e) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            	activity.progressDialog.dismiss();    
            }
            Logger.logError(AlbumActivity.logTag, Logger.logTag, ExceptionUtil.getStackTrace(e));    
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
        
        return renameAlbum(params);
    }

    /**
     * Run in foreground / UI operation
     * @param result result 
     */    
    @Override
    protected void onPostExecute(Boolean result) {
        // The rename dialog is closed for every result, before any toast.
        if (activity.renameDialog != null) {
        	activity.renameDialog.dismiss();
        }
        
        // A null result skips the toast, the reset and the reload.
        if (result != null) {
            try {
                if (result) {
                    ToastUtil.showShort(activity, activity.getString(R.string.album_rename_success));
                } else {
                    ToastUtil.showShort(activity, activity.getString(R.string.album_rename_fail));
                }
            } finally {
                // The finally block resets the selection and reloads the list even if showing the
                // toast throws, so the list is refreshed after every rename attempt with a result.
                for (int i = 0; i < AlbumActivity.adapter.getCount(); i++) {
                    ((AlbumVO)AlbumActivity.adapter.getItem(i)).checked = false;
                }
            	activity.selectedPositions.clear();
                activity.selectedViews.clear();
                activity.loadAlbums();
            }
        }
    }
    
}
