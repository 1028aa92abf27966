/*
 * Runs on any message to drop the current photo from the shared album adapter and move the viewer
 * on. It flags the album grid for refresh and hides the bottom bar. It then either leaves the
 * viewer when no photos remain or rebuilds the gallery around a valid position.
 */
package com.vallemex.photo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.gartatro.android.PhotoFileAdapter;

import java.util.ArrayList;

/**
 * Our handler for removing a file.
 */
final class RemoveItemHandler extends Handler {
    final AlbumGridImageViewActivity activity;

    RemoveItemHandler(AlbumGridImageViewActivity host) {
        this.activity = host;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        AlbumGridActivity.refreshNeeded = true;

        activity.bottomBar.setVisibility(View.GONE);

        // REMOVE ITEM
        AlbumGridActivity.photoAdapter.remove(AlbumGridActivity.photoAdapter.getItem(activity.position));

        // REFRESH
        activity.updatePhotoCount();

        if (activity.photoCount == 0) {
            activity.onBackPressed();

        } else {
            // SLIDE TO NEXT IMAGE
            if (activity.position >= activity.photoCount) {
                activity.position--;
            }

            // The gallery gets a fresh adapter built from a copy of the remaining items.
            ArrayList vos = new ArrayList();
            for (int i = 0; i < AlbumGridActivity.photoAdapter.getCount(); i++) {
                vos.add(AlbumGridActivity.photoAdapter.getItem(i));
            }

            PhotoFileAdapter adapter = new PhotoFileAdapter(activity, vos);
            activity.gallery.setAdapter(adapter);
            activity.gallery.setSelection(activity.position);
            activity.updatePositionText();
        }
    }
}
