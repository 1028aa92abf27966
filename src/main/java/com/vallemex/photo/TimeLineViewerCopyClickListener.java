/*
 * Handles the copy button in the move dialog. It copies the photo at the viewer's current position
 * into the chosen album, or into a new album named in the text box. The dialog is closed however
 * the click ends.
 */
package com.vallemex.photo;

import android.view.View;

import com.vallemex.photo.task.CopyToAlbumTask;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.StringUtils;

final class TimeLineViewerCopyClickListener
    implements android.view.View.OnClickListener
{

    TimeLineViewerCopyClickListener(TimeLineImageViewActivity timelineimageviewactivity)
    {
        activity = timelineimageviewactivity;
    }

    /**
     * A chosen album takes precedence over a typed name. A typed name goes through
     * TimeLineViewerCopyToNewAlbumTask, which creates the album before copying.
     */
    public final void onClick(View view)
    {
        try
        {
            // No network, or neither an album nor a name, only shows a toast; the finally block
            // still closes the dialog.
            if(!NetworkUtils.isAnyNetworkConnected(activity))
                ToastUtil.showShort(activity, activity.getString(R.string.error_network));
            else
            {
                String name = activity.descriptorEditBox.getText().toString();
                if(activity.selectedAlbum == null && StringUtils.isBlank(name))
                    ToastUtil.showShort(activity, activity.getString(R.string.album_not_select));
                else
                if(activity.selectedAlbum != null)
                {
                    // With no timeline adapter, or no item at the current position, nothing is
                    // copied, and the return still runs the finally block.
                    if(TimeLineActivity.adapter == null || TimeLineActivity.adapter.getItem(activity.position) == null)
                        return;
                    // The photo is found through the static TimeLineActivity.adapter at
                    // activity.position, the same lookup the new-album path makes later.
                    String fileId = TimeLineActivity.adapter.getItem(activity.position).id;
                    (new CopyToAlbumTask(activity, String.valueOf(activity.selectedAlbum.albumId), true, activity.getString(R.string.message_copy_to_album))).execute(new String[] {
                        fileId
                    });
                } else
                if(!StringUtils.isBlank(name.trim()))
                    (new TimeLineViewerCopyToNewAlbumTask(activity)).execute(new String[] {
                        activity.descriptorEditBox.getText().toString()
                    });
            }
        }
        finally
        {
            activity.moveDialog.dismiss();
        }
    }

    final TimeLineImageViewActivity activity;
}
