/*
 * Handles the copy button of the move dialog in RecentImageViewActivity. When online and the
 * current photo exists, it reads the typed name and the checked selectedAlbum and refuses when
 * both are empty. It then starts RecentViewerCopyToNewAlbumTask for a typed name and
 * CopyToAlbumTask for a checked album.
 */
package com.vallemex.photo;

import android.view.View;

import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.task.CopyToAlbumTask;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.StringUtils;

final class RecentViewerCopyToAlbumClickListener implements android.view.View.OnClickListener
{
    final RecentImageViewActivity activity;

    RecentViewerCopyToAlbumClickListener(RecentImageViewActivity recentimageviewactivity)
    {
        super();
        activity = recentimageviewactivity;
    }

    public final void onClick(View view)
    {
        if(!NetworkUtils.isAnyNetworkConnected(RecentImageViewActivity.getAppContext(activity))) {

            // When offline, only a toast is shown and moveDialog stays open.
            ToastUtil.showShort(RecentImageViewActivity.getAppContext(activity), activity.getString(R.string.error_network));
        }
        else if(RecentActivity.photoAdapter != null && RecentActivity.photoAdapter.getItem(activity.position) != null)
        {
            // The finally block closes moveDialog on every path past the photo check, including
            // the early return when no album was chosen.
            try
            {
                String albumName = activity.descriptorEditBox.getText().toString();
                if(activity.selectedAlbum == null && StringUtils.isBlank(albumName))
                {
                    ToastUtil.showShort(RecentImageViewActivity.getAppContext(activity), activity.getString(R.string.album_not_select));
                    return;
                }

                // A typed name starts RecentViewerCopyToNewAlbumTask, which creates the album and copies later.
                // It does not stop the copy to selectedAlbum below, so with both set both copies
                // start.
                if(!StringUtils.isBlank(albumName.trim()))
                    (new RecentViewerCopyToNewAlbumTask(activity, (byte)0)).execute(new String[] {
                        activity.descriptorEditBox.getText().toString()
                    });

                if(activity.selectedAlbum == null)
                    return;
                // The id of the photo at activity.position is what gets copied; for example,
                // position 2 copies the id of the third adapter item.
                String fileId = ((SearchVO)RecentActivity.photoAdapter.getItem(activity.position)).id;
                (new CopyToAlbumTask(RecentImageViewActivity.getAppContext(activity), String.valueOf(activity.selectedAlbum.albumId), true, activity.getString(R.string.message_copy_to_album))).execute(new String[] {
                    fileId
                });
            }
            finally
            {
                activity.moveDialog.dismiss();
            }
        }
    }
}
