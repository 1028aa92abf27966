/*
 * Confirm handler for removing photos. It checks for a network connection first and, if one
 * exists, starts RemovePhotosFromAlbumTask; without one it only shows a toast and the selection
 * stays as it is.
 */
package com.vallemex.photo;

import android.content.DialogInterface;

import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.ui2.ToastUtil;

final class RemoveConfirmListener implements DialogInterface.OnClickListener {
	
	final AlbumGridActivity activity;

	RemoveConfirmListener(AlbumGridActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // check network
        if (!NetworkUtils.isAnyNetworkConnected(activity)) {
            ToastUtil.showShort(activity, activity.getString(R.string.error_network));
            return;
        }
        new RemovePhotosFromAlbumTask(activity, (byte) 0).execute("");
    }
}
