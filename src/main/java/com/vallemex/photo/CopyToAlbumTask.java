/*
 * Runs on the album viewer. onPreExecute shows a progress dialog, then the background step asks
 * the drawer API to create an album named by the first argument. onPostExecute closes the dialog
 * and either reports failure or hands the new album id and the current photo's file id to the copy
 * task in the task package. The new album is also kept as the host's selectedAlbum. Callers must
 * pass a String array to execute, since doInBackground casts its argument to String[].
 */
package com.vallemex.photo;

import android.os.AsyncTask;

import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.model.DrawerContentVO;
import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.StringUtils;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;

/**
 * Creates an album from the first string argument, then copies the photo at position into it
 * with a separate task.
 */
final class CopyToAlbumTask extends AsyncTask {
    final AlbumGridImageViewActivity activity;

    private CopyToAlbumTask(AlbumGridImageViewActivity host) {
        this.activity = host;
    }

    CopyToAlbumTask(AlbumGridImageViewActivity host, byte unused) {
        this(host);
    }

    /**
     * Gives null when there is no network, in which case a toast is shown. It also gives null when
     * the first string is blank or when album creation throws.
     */
    private AlbumVO copyToAlbum(String[] albumId) {
        AlbumVO album = null;

        if (!NetworkUtils.isAnyNetworkConnected(activity)) {
            ToastUtil.showShort(activity, activity.getString(R.string.error_network));

        } else if (!StringUtils.isBlank(albumId[0])) {
            try {
                // REQUEST DRAWERAPI
                album = DrawerApi.getInstance().createAlbum(activity, albumId[0]);

            } catch (Exception e) {
                Logger.logError(AlbumGridImageViewActivity.logTag, Logger.logTag, ExceptionUtil.toStackTraceString(e));
            }
        }

        return album;
    }

    @Override
    protected final Object doInBackground(Object[] urls) {
        return copyToAlbum((String[]) urls);
    }

    @Override
    protected final void onPostExecute(Object result) {
        AlbumVO r = (AlbumVO) result;

        if (AppConfig.DEBUG) {
            Logger.logDebug(AlbumGridImageViewActivity.logTag, Logger.logTag,
                    "RESULT : " + r);
        }

        // TERMINATE PROGRESS DIALOG
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }

        // Failure is reported when no album came back, or when the shared adapter or the item at
        // the host's current position is gone, because the file id to copy comes from that item.
        if (r == null || AlbumGridActivity.photoAdapter == null || AlbumGridActivity.photoAdapter.getItem(activity.position) == null) {
            ToastUtil.showLong(activity, activity.getString(R.string.album_copy_fail));

        } else {
            // An album id of 0 counts as a failed creation even though an object came back.
            if (r.albumId == 0) {
                // TERMINATE PROGRESS DIALOG
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }

                ToastUtil.showLong(activity, activity.getString(R.string.album_copy_fail));

            } else {
                // The album is kept on the host before the copy task starts; for album id 42, that
                // task receives "42".
                activity.selectedAlbum = r;

                DrawerContentVO vo = (DrawerContentVO) AlbumGridActivity.photoAdapter.getItem(activity.position);
                String fileId = vo.fileInfo.fileId;

                if (AppConfig.DEBUG) {
                    Logger.logDebug(AlbumGridImageViewActivity.logTag, Logger.logTag,
                            "ALBUM ID : " + activity.selectedAlbum.albumId + ", FILE ID : " + fileId);
                }

                // ADD TO ALBUM
                // The copy itself is a separate task. The new album id goes in as decimal text,
                // and the photo's file id is its argument. That task shows the result toast once the copy has run.
                new com.vallemex.photo.task.CopyToAlbumTask(activity, String.valueOf(activity.selectedAlbum.albumId), true, activity.getString(R.string.message_copy_to_album)).execute(new String[]{fileId});
            }
        }
    }

    @Override
    public final void onPreExecute() {
        // SHOW PROGRESS DIALOG
        activity.loadingDialog = DialogUtil.createDialog(activity, "",
                activity.getString(R.string.message_copy_to_album), false);
        if (activity.loadingDialog != null) {
            activity.loadingDialog.show();
        }
    }
}
