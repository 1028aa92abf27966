/*
 * Creates an album from a typed name, then copies the photo at the activity's current position
 * into it. onPreExecute shows a progress dialog stored on the activity, and doInBackground calls
 * DrawerApi.createAlbum through addToAlbum. onPostExecute dismisses the dialog and checks the
 * session; with a usable album it sets selectedAlbum and starts CopyToAlbumTask. When the session
 * cannot be restored, an error toast shows and SplashActivity is started instead.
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

final class RecentViewerCopyToNewAlbumTask extends AsyncTask
{
    final RecentImageViewActivity activity;

    private RecentViewerCopyToNewAlbumTask(RecentImageViewActivity recentimageviewactivity)
    {
        super();
        activity = recentimageviewactivity;
    }

    /**
     * Returns null when offline, when params[0] is blank, or when createAlbum throws; the exception is
     * only logged.
     */
    private AlbumVO addToAlbum(String params[])
    {
        AlbumVO albumvo = null;
        if(!NetworkUtils.isAnyNetworkConnected(RecentImageViewActivity.getAppContext(activity)))
        {
            ToastUtil.showShort(RecentImageViewActivity.getAppContext(activity), activity.getString(R.string.error_network));
        }
        else
        {
            // Only the first parameter is read; any further names passed to execute are ignored.
            if(!StringUtils.isBlank(params[0]))
            {
                try
                {
                    albumvo = DrawerApi.getInstance().createAlbum(RecentImageViewActivity.getAppContext(activity), params[0]);
                }
                catch(Exception exception)
                {
                    Logger.logError(RecentImageViewActivity.TAG, Logger.logTag, ExceptionUtil.stackTraceOf(exception));
                }
            }
        }
        return albumvo;
    }

    protected final Object doInBackground(Object params[])
    {
        return addToAlbum((String[])params);
    }

    protected final void onPostExecute(Object obj)
    {
        AlbumVO albumvo = (AlbumVO)obj;
        if(AppConfig.DEBUG)
            Logger.logDebug(RecentImageViewActivity.TAG, Logger.logTag, (new StringBuilder()).append("RESULT : ").append(albumvo).toString());
        // Dismissed before the session check, so the dialog is gone on every outcome, including
        // the move to SplashActivity.
        if(activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        // When restoreSession returns false, no copy is tried, even if an album was created.
        if(!AuthSession.restoreSession(RecentImageViewActivity.getAppContext(activity)))
        {
            try
            {
                ToastUtil.showShort(RecentImageViewActivity.getAppContext(activity), activity.getString(R.string.error_etc));
                activity.startActivity(new Intent(RecentImageViewActivity.getAppContext(activity), SplashActivity.class));
                return;
            }
            catch(Exception exception)
            {
                Logger.logError(RecentImageViewActivity.TAG, Logger.logTag, ExceptionUtil.stackTraceOf(exception));
            }

        } else
        if(albumvo != null && RecentActivity.photoAdapter != null && RecentActivity.photoAdapter.getItem(activity.position) != null)
        {
            // A returned album whose id is 0 is treated as a failed create and gets the same
            // failure toast as a null result.
            if(albumvo.albumId == 0L)
            {
                if(activity.progressDialog != null && activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();
                ToastUtil.showLong(RecentImageViewActivity.getAppContext(activity), activity.getString(R.string.album_copy_fail));
            } else
            {
                // Storing the new album as selectedAlbum makes it the activity's current choice,
                // which RecentViewerCopyToAlbumClickListener reads on later copies.
                activity.selectedAlbum = albumvo;
                String fileId = ((SearchVO) RecentActivity.photoAdapter.getItem(activity.position)).id;
                if(AppConfig.DEBUG)
                    Logger.logDebug(RecentImageViewActivity.TAG, Logger.logTag, (new StringBuilder()).append("ALBUM ID : ").append(activity.selectedAlbum.albumId).append(", FILE ID : ").append(fileId).toString());
                // That task shows the result toast once the copy has run.
                (new CopyToAlbumTask(RecentImageViewActivity.getAppContext(activity), String.valueOf(activity.selectedAlbum.albumId), true, activity.getString(R.string.message_copy_to_album))).execute(new String[] {
                    fileId
                });
            }
        } else
        {
            // Reached on a null album, a null shared adapter, or no item at the current position.
            ToastUtil.showLong(RecentImageViewActivity.getAppContext(activity), activity.getString(R.string.album_copy_fail));
        }
    }

    public final void onPreExecute()
    {
        // Kept on the activity so that onPostExecute can find and dismiss the same dialog.
        activity.progressDialog = DialogUtil.createDialog(RecentImageViewActivity.getAppContext(activity), "", activity.getString(R.string.message_copy_to_album), false);
        if(activity.progressDialog != null)
            activity.progressDialog.show();
    }

    /**
     * The byte is not read; this constructor only delegates to the private one, and
     * RecentViewerCopyToAlbumClickListener calls it with 0.
     */
    RecentViewerCopyToNewAlbumTask(RecentImageViewActivity recentimageviewactivity, byte byte0)
    {
        this(recentimageviewactivity);
    }
}
