package com.vallemex.photo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.gartatro.android.GalleryImageAdapter;

import java.util.ArrayList;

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
        activity.bottomBar.setVisibility(View.GONE);
        RecentActivity.photoAdapter.remove(RecentActivity.photoAdapter.getItem(activity.position));
        activity.refreshTotalCount();
        // Checked after refreshTotalCount(); zero items leaves the viewer.
        if(activity.totalCount == 0)
        {
            activity.onBackPressed();
            return;
        }
        // Deleting the last item steps back one. For example, with 5 items, deleting position 4
        // gives totalCount 4 and position 3.
        if(activity.position >= activity.totalCount)
            activity.position = activity.position - 1;
        // The gallery holds its own copy of the items, so it is rebuilt from the shared adapter.
        ArrayList items = new ArrayList();
        for(int i = 0; i < RecentActivity.photoAdapter.getCount(); i++)
            items.add(RecentActivity.photoAdapter.getItem(i));
        activity.gallery.setAdapter(new GalleryImageAdapter(activity, items));
        activity.gallery.setSelection(activity.position);
        activity.updatePositionLabel();
    }
}
