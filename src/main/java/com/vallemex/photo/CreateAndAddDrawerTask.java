/*
 * Creates a new album from a typed name in the background, then on the UI thread hands off to
 * CopyPhotosToAlbumTask to copy the selected photos into it. The progress dialog is created here
 * and left showing when the copy starts, so the copy task reuses it; every other exit dismisses
 * it. Before it uses the result, it checks the saved session and sends the user to the splash
 * screen if the session cannot be restored.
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
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.StringUtils;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;

/**
 * Create album and add photo to album async task
 */
final class CreateAndAddDrawerTask extends AsyncTask<String, Void, AlbumVO> {
    
	final AlbumGridActivity activity;
    
    private CreateAndAddDrawerTask(AlbumGridActivity activity) {
        super();
		this.activity = activity;
    }

    /**
     * The byte argument is unused; it only exposes the private constructor inside the package.
     */
    CreateAndAddDrawerTask(AlbumGridActivity activity, byte unused) {
        this(activity);
    }
    
    /**
     * Create album thread
     * @param params album name
     * @return album VO
     */
    private AlbumVO createDrawer(String... params) {
        
        // Without a network connection no album is created and null is returned.
        if (!NetworkUtils.isAnyNetworkConnected(activity)) {
            ToastUtil.showShort(activity, activity.getString(R.string.error_network));
            return null;
        }
        
        // params[0] is the album name; a blank name returns null, so onPostExecute only closes the
        // dialog.
        if (StringUtils.isBlank(params[0])) {   
            return null;
        }
        
        AlbumVO album = null;
        try {
            album = DrawerApi.getInstance().createAlbum(activity, params[0]);
        } catch (Exception e) {
            // On an exception the dialog is closed and album stays null, which leads to the same
            // outcome as a blank name.
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            Logger.logError(AlbumGridActivity.logTag, Logger.logTag, ExceptionUtil.getStackTrace(e));
        }
        return album;
    }
    
    /**
     * Run in background / Asynchronous operation
     * @param params params
     * @return AlbumVO result
     */
    @Override
    protected AlbumVO doInBackground(String... params) {
        
        return createDrawer(params);
    }
    /**
     * Run in foreground / UI operation
     * @param result result 
     */    
    @Override
    protected void onPostExecute(AlbumVO result) {
        
        if (AppConfig.DEBUG) {
            Logger.logDebug(AlbumGridActivity.logTag, Logger.logTag, "CreateAndAddDrawerTask result : " + result);
        }
        
        // The session check runs before the result is looked at; if the session cannot be
        // restored, the user is sent to the splash screen and nothing is copied.
        if (!AuthSession.restoreSession(activity)) {
            try {
                ToastUtil.showShort(activity, activity.getString(R.string.error_etc));
                activity.startActivity(new Intent(activity, SplashActivity.class));
            } catch (Exception e) {
                Logger.logError(AlbumGridActivity.logTag, Logger.logTag, ExceptionUtil.getStackTrace(e));
            } finally {
                // The finally block closes the dialog even if showing the toast or starting the
                // splash screen throws.
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }    
            }
            return;
        }
        
        // A null result closes the dialog without any toast.
        if (result == null) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        } else {
            // An albumId of 0 is handled as a failed creation and reported with the copy-failure
            // toast.
            if (result.albumId == 0) {
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }    
                ToastUtil.showLong(activity, activity.getString(R.string.album_copy_fail));
            } else {
                // targetAlbum must be set before the copy task runs, because that task reads it as
                // the destination; the dialog that is still showing carries over to it.
                activity.targetAlbum = result;
                new CopyPhotosToAlbumTask(activity, (byte) 0).execute("");
            }    
        }
    }
    
    /**
     * Run before background process
     */    
    @Override
    public void onPreExecute() {       
    	// A new dialog is always created here, replacing any earlier one stored on the activity.
    	activity.progressDialog = DialogUtil.createDialog(activity, "", activity.getString(R.string.message_copy_to_album), false);
        if (activity.progressDialog != null) {
            activity.progressDialog.show();
        }
    }
}
