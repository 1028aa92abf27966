/*
 * Starts deletion of the viewed photo when the delete dialog is confirmed, then has the activity's
 * deleteHandler update the viewer 1.5 seconds later.
 */
package com.vallemex.photo;

import android.content.DialogInterface;
import android.os.Message;

import com.vallemex.photo.task.DeleteViewedPhotoTask;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.NetworkUtils;

/**
 * Confirm button of the delete dialog; photoId is handed unchanged to DeleteViewedPhotoTask.
 */
final class RecentViewerDeleteConfirmListener implements DialogInterface.OnClickListener {
	final RecentImageViewActivity activity;
	final String photoId;

	RecentViewerDeleteConfirmListener(RecentImageViewActivity recentimageviewactivity,
			String s) {
		super();
		activity = recentimageviewactivity;
		photoId = s;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
	    // When offline, only a toast is shown; no task starts and nothing is removed from the
	    // viewer.
	    if(!NetworkUtils.isAnyNetworkConnected(RecentImageViewActivity.getAppContext(activity)))
        {
            ToastUtil.showShort(RecentImageViewActivity.getAppContext(activity), activity.getString(R.string.error_network));
        }
        else
        {
            (new DeleteViewedPhotoTask(RecentImageViewActivity.getAppContext(activity))).execute(new String[] {
                photoId
            });
            // The delayed message is not tied to the task finishing: after 1500 ms
            // DeleteItemHandler removes the item from the shared adapter, whether or not the
            // delete request has completed.
            activity.deleteHandler.sendMessageDelayed(new Message(), 1500L);
        }
	}
}
