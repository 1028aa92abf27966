/*
 * Dialog button handler that starts removal of the current photo. With no network it only shows an
 * error toast. Otherwise it runs RemovePhotoTask, whose background step ignores the one
 * empty-string argument.
 */
package com.vallemex.photo;

import android.content.DialogInterface;

import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.ui2.ToastUtil;

final class RemovePhotoClickListener implements DialogInterface.OnClickListener {
    final AlbumGridImageViewActivity activity;

    RemovePhotoClickListener(AlbumGridImageViewActivity host) {
        this.activity = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // CHECK NETWORK STATUS
        if (!NetworkUtils.isAnyNetworkConnected(activity)) {
            ToastUtil.showShort(activity, activity.getString(R.string.error_network));
        } else {
            RemovePhotoTask removePhotoTask = new RemovePhotoTask(activity, (byte) 0);
            // ASYNC TASK - REMOVE PHOTO
            removePhotoTask.execute(new String[]{""});
        }
    }
}
