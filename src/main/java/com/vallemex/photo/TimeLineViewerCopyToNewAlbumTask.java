/*
 * Creates a new album from a typed name, then copies the photo at the viewer's current position
 * into it. The background step asks DrawerApi to create the album. On success, onPostExecute makes
 * the new album the selected one and starts CopyToAlbumTask for the file. Failure at any step ends
 * with the same copy-failed toast.
 */
package com.vallemex.photo;

import android.os.AsyncTask;

import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.task.CopyToAlbumTask;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.StringUtils;

final class TimeLineViewerCopyToNewAlbumTask extends AsyncTask
{

    TimeLineViewerCopyToNewAlbumTask(TimeLineImageViewActivity timelineimageviewactivity)
    {
        activity = timelineimageviewactivity;
    }

    /**
     * Returns null when no network is connected (after a toast), when the name is blank, or when
     * the request throws.
     */
    private AlbumVO createAlbum(String names[])
    {
        AlbumVO albumvo = null;
        if(!NetworkUtils.isAnyNetworkConnected(activity))
            ToastUtil.showShort(activity, activity.getString(R.string.error_network));
        else
        if(!StringUtils.isBlank(names[0]))
            try
            {
                albumvo = DrawerApi.getInstance().createAlbum(activity, names[0]);
            }
            catch(Exception exception)
            {
                Logger.logError(TimeLineImageViewActivity.TAG, Logger.logTag, ExceptionUtil.toLogString(exception));
            }
        return albumvo;
    }

    protected final Object doInBackground(Object aobj[])
    {
        return createAlbum((String[])aobj);
    }

    protected final void onPostExecute(Object obj)
    {
        AlbumVO albumvo = (AlbumVO)obj;
        if(AppConfig.DEBUG)
            Logger.logDebug(TimeLineImageViewActivity.TAG, Logger.logTag, (new StringBuilder()).append("RESULT : ").append(albumvo).toString());
        if(activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        // The file is looked up when the album comes back, not when the task started, so it uses
        // whatever position the viewer shows at that moment.
        if(albumvo != null && TimeLineActivity.adapter != null && TimeLineActivity.adapter.getItem(activity.position) != null)
        {
            // A returned album whose albumId is 0 counts as a failure, the same as a null result.
            if(albumvo.albumId == 0)
            {
                if(activity.progressDialog != null && activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();
                ToastUtil.showLong(activity, activity.getString(R.string.album_copy_fail));
            } else
            {
                // Setting selectedAlbum here means a later copy click uses this album directly
                // instead of creating another one.
                activity.selectedAlbum = albumvo;
                String fileId = TimeLineActivity.adapter.getItem(activity.position).id;
                if(AppConfig.DEBUG)
                    Logger.logDebug(TimeLineImageViewActivity.TAG, Logger.logTag, (new StringBuilder()).append("ALBUM ID : ").append(activity.selectedAlbum.albumId).append(", FILE ID : ").append(fileId).toString());
                // That task shows the result toast once the copy has run.
                (new CopyToAlbumTask(activity, String.valueOf(activity.selectedAlbum.albumId), true, activity.getString(R.string.message_copy_to_album))).execute(new String[] {
                    fileId
                });
            }
        } else
        {
            // Also reached when the album was created but there is no adapter or no item at the
            // current position.
            ToastUtil.showLong(activity, activity.getString(R.string.album_copy_fail));
        }
    }

    public final void onPreExecute()
    {
        activity.progressDialog = DialogUtil.createDialog(activity, "", activity.getString(R.string.message_copy_to_album), false);
        if(activity.progressDialog != null)
            activity.progressDialog.show();
    }

    final TimeLineImageViewActivity activity;
}
