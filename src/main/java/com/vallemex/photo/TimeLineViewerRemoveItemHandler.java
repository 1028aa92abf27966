package com.vallemex.photo;

import android.os.Handler;
import android.os.Message;

final class TimeLineViewerRemoveItemHandler extends Handler
{

    TimeLineViewerRemoveItemHandler(TimeLineImageViewActivity timelineimageviewactivity)
    {
        activity = timelineimageviewactivity;
    }

    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        TimeLineActivity.needsRefresh = true;
        activity.bottomBar.setVisibility(8);
        // Removes the item at position, from the gallery's list and the grid adapter, so it must
        // run before the position is adjusted below.
        activity.items.remove(TimeLineActivity.adapter.getItem(activity.position));
        TimeLineActivity.adapter.remove(TimeLineActivity.adapter.getItem(activity.position));
        activity.updateCount();
        if(activity.count == 0)
            activity.onBackPressed();
        else
        {
            // Steps back when the removed item was the last one. For example, with itemCount 3 and
            // position 3 the position becomes 2.
            if(activity.position >= activity.count)
                activity.position = -1 + activity.position;
            if(activity.viewerAdapter != null)
                activity.viewerAdapter.refresh();
            activity.updatePositionTitle();
        }
    }

    final TimeLineImageViewActivity activity;
}
