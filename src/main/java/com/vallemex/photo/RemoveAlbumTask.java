/*
 * Deletes one album on the server in the background and, on success, removes that album from the
 * static album list adapter. The album id arrives as params[0] in string form and is parsed to an
 * int, while the AlbumVO given to the constructor is the entry removed from the list. When the
 * work is done, the progress dialog is closed, the session is checked, and a toast reports the
 * outcome. Every item's checked flag and the activity's selection lists are then reset.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.StringUtils;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;

/**
 * Remove album async task
 */
final class RemoveAlbumTask extends AsyncTask<String, Void, Boolean> {
    
    /** Album to remove from the list */
    private AlbumVO album;
    
    final AlbumActivity activity;
    
    /**
     * Constructor
     * @param activity owning activity
     * @param album selected album
     */
    public RemoveAlbumTask(AlbumActivity activity, AlbumVO album) {
        super();
    	this.activity = activity;
        this.album = album;
    }
    
    /**
     * Remove album thread
     * @param params album ID
     * @return true if the album was removed
     */
    private Boolean removeAlbum(String... params) {
        
        if (AppConfig.DEBUG) {
            Logger.logDebug(AlbumActivity.logTag, Logger.logTag, "RemoveAlbumTask's Album ID : " + params[0]);
        }
        
        // A blank id returns false without calling the server, and onPostExecute then shows the
        // failure toast.
        if (StringUtils.isBlank(params[0])) {
            return false;
        }
        
        Boolean deleted = false;
        try {
            // Integer.parseInt throws for a non-numeric id; that lands in the catch below and
            // counts as a failed delete.
            deleted = DrawerApi.getInstance().deleteDrawer(activity, Integer.parseInt(params[0]));
        } catch (Exception e) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            	activity.progressDialog.dismiss();    
            }
            Logger.logError(AlbumActivity.logTag, Logger.logTag, ExceptionUtil.getStackTrace(e));
            return false;
        }
        return deleted;
    }
    
    /**
     * Run in background / Asynchronous operation
     * @param params params
     * @return Boolean result
     */
    @Override
    protected Boolean doInBackground(String... params) {
        
        return removeAlbum(params);
    }
    /**
     * Run in foreground / UI operation
     * @param result result 
     */    
    @Override
    protected void onPostExecute(Boolean result) {
        
        // The dialog is closed before the session check so it is dismissed on every path.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
        	activity.progressDialog.dismiss();    
        }
        
        // If the session cannot be restored, the user is sent to the splash screen and the list
        // and selection are left as they are.
        if (!AuthSession.restoreSession(activity)) {
            try {
                ToastUtil.showShort(activity, activity.getString(R.string.error_etc));
                activity.startActivity(new Intent(activity, SplashActivity.class));
            } catch (Exception e) {
                Logger.logError(AlbumActivity.logTag, Logger.logTag, ExceptionUtil.getStackTrace(e));
            }
            return;
        }

        // A null result skips both the toast and the selection reset.
        if (result != null) {
            try {
                if (result) {
                    // The list entry is removed only when an album was given and the adapter
                    // exists; the success toast shows either way.
                    if (album != null) {
                        if (null != AlbumActivity.adapter) {
                            AlbumActivity.adapter.remove(album);
                            AlbumActivity.adapter.notifyDataSetChanged();
                        }
                    }    
                    ToastUtil.showShort(activity, activity.getString(R.string.album_remove_success));
                } else {
                    ToastUtil.showShort(activity, activity.getString(R.string.album_remove_fail));
                }
            } finally {
                // The finally block clears every item's checked flag and both selection lists even
                // if showing the toast throws, so no stale selection remains.
                for (int i = 0; i < AlbumActivity.adapter.getCount(); i++) {
                    ((AlbumVO)AlbumActivity.adapter.getItem(i)).checked = false;
                }
            	activity.selectedPositions.clear();
                activity.selectedViews.clear();
            }
        }
    }
    
    /**
     * Run before background process
     */    
    @Override
    public void onPreExecute() {
    	activity.progressDialog = DialogUtil.createDialog(activity, "", activity.getString(R.string.message_removing_album), false);
        if (activity.progressDialog != null) {
        	activity.progressDialog.show();
        }
    }
}
