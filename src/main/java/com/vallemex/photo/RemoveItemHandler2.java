package com.vallemex.photo;

import android.os.Handler;
import android.os.Message;

final class RemoveItemHandler2 extends Handler
{

    RemoveItemHandler2(TimeLineImageViewActivity timelineimageviewactivity)
    {
        activity = timelineimageviewactivity;
    }

    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        TimeLineActivity.needsRefresh = true;
        activity.loadingView.setVisibility(8);
        // Removes the item at currentPosition, so it must run before the position is adjusted
        // below.
        TimeLineActivity.timelineAdapter.remove(TimeLineActivity.timelineAdapter.getItem(activity.currentPosition));
        activity.updateSelectedCount();
        if(activity.itemCount == 0)
            activity.onBackPressed();
        else
        {
            // Steps back when the removed item was the last one. For example, with itemCount 3 and
            // position 3 the position becomes 2.
            if(activity.currentPosition >= activity.itemCount)
                activity.currentPosition = -1 + activity.currentPosition;
            if(activity.viewerAdapter != null)
                activity.viewerAdapter.refresh();
            activity.updatePositionTitle();
        }
    }

    final TimeLineImageViewActivity activity;
}
