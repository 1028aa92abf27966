/*
 * Removes the viewer's current photo from its album. onPreExecute shows a progress dialog, and the
 * background step asks the drawer API to delete the item's content id from the host's drawerId.
 * onPostExecute closes the dialog and, on success, posts an empty message to the host's handler 10
 * ms later. A failed or thrown request ends with the dialog closed and nothing else changed.
 */
package com.vallemex.photo;

import android.os.AsyncTask;
import android.os.Message;

import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.model.DrawerContentVO;
import com.vallemex.photo.ui2.DialogUtil;

/**
 * This task is called every time a user chooses to remove a file from an album.
 */
final class RemovePhotoTask extends AsyncTask {
    final AlbumGridImageViewActivity activity;

    private RemovePhotoTask(AlbumGridImageViewActivity host) {
        this.activity = host;
    }

    RemovePhotoTask(AlbumGridImageViewActivity host, byte unused) {
        this(host);
    }

    /**
     * Removes the current photo's content id from the album in activity.drawerId. Any exception
     * gives false, and the loading dialog is closed here too.
     */
    private Boolean removePhotoFromAlbum() {
        Boolean result = false;

        try {
            // The item is read at activity.position when the background step runs, not when
            // removal was confirmed. Both ids go to the API as decimal text; for example, drawer 7
            // and content 1203 become "7" and "1203".
            DrawerContentVO vo = (DrawerContentVO) AlbumGridActivity.photoAdapter.getItem(activity.position);
            int contentId = vo.contentId;
            result = DrawerApi.getInstance().deleteFileFromDrawer(activity,
                    "" + activity.drawerId, "" + contentId);

        } catch (Exception e) {
            // TERMINATE PROGRESS DIALOG
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }

            Logger.logError(AlbumGridImageViewActivity.logTag, Logger.logTag, ExceptionUtil.toStackTraceString(e));
            result = false;
        }

        return result;
    }

    @Override
    protected final Object doInBackground(Object[] toRemove) {
        return removePhotoFromAlbum();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean removed = (Boolean) result;

        if (AppConfig.DEBUG) {
            Logger.logError(AlbumGridImageViewActivity.logTag, Logger.logTag,
                    "RESULT : " + removed);
        }

        // TERMINATE PROGRESS DIALOG
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }

        if (removed) {
            // The delay queues the follow-up as a separate message instead of running it inside
            // this callback.
            activity.handler.sendMessageDelayed(new Message(), 10L);
        }
    }

    @Override
    public final void onPreExecute() {
        // SHOW PROGRESS DIALOG
        activity.loadingDialog = DialogUtil.createDialog(activity, "",
                activity.getString(R.string.message_removing_photo_from_album), false);
        if (activity.loadingDialog != null) {
            activity.loadingDialog.show();
        }
    }
}
