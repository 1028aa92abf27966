package com.vallemex.photo;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the main thread after a delete is confirmed. It drops the current item and moves the
 * viewer to a valid neighbour.
 */
final class DeleteItemHandler extends Handler
{
    final RecentImageViewActivity activity;

    DeleteItemHandler(RecentImageViewActivity recentimageviewactivity)
    {
        super();
        activity = recentimageviewactivity;
    }

    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        RecentActivity.listChanged = true;
        // 8 is View.GONE.
        activity.contentView.setVisibility(8);
        RecentActivity.listAdapter.remove(RecentActivity.listAdapter.getItem(activity.position));
        activity.refreshDisplay();
        // Checked after refreshDisplay(); zero items leaves the viewer.
        if(activity.itemCount == 0)
        {
            activity.onBackPressed();
            return;
        }
        // Deleting the last item steps back one. For example, with 5 items, deleting position 4
        // gives itemCount 4 and position 3.
        if(activity.position >= activity.itemCount)
            activity.position = activity.position - 1;
        if(activity.imageAdapter != null)
            activity.imageAdapter.refresh();
        activity.showCurrentImage();
    }
}
