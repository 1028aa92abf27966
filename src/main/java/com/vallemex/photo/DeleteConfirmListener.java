package com.vallemex.photo;

import android.content.DialogInterface;
import android.os.Message;

import com.vallemex.photo.task.DeleteViewedPhotoTask;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.NetworkUtils;

/**
 * Confirm button of the delete dialog; phrase is handed unchanged to DeleteViewedPhotoTask.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final RecentImageViewActivity activity;
	final String phrase;

	DeleteConfirmListener(RecentImageViewActivity recentimageviewactivity,
			String s) {
		super();
		activity = recentimageviewactivity;
		phrase = s;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
	    if(!NetworkUtils.isAnyNetworkConnected(RecentImageViewActivity.getAppContext(activity)))
        {
            ToastUtil.showShort(RecentImageViewActivity.getAppContext(activity), activity.getString(R.string.error_network));
        }
        else
        {
            (new DeleteViewedPhotoTask(RecentImageViewActivity.getAppContext(activity))).execute(new String[] {
                phrase
            });
            // The list update is scheduled 1500 ms (1.5 s) later and is not tied to the task's
            // result.
            activity.deleteHandler.sendMessageDelayed(new Message(), 1500L);
        }
	}
}
