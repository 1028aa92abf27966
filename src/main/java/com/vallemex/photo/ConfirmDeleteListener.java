package com.vallemex.photo;

import android.content.DialogInterface;
import android.os.Message;

import com.vallemex.photo.task.DeleteViewedPhotoTask;

final class ConfirmDeleteListener
    implements android.content.DialogInterface.OnClickListener
{

    ConfirmDeleteListener(TimeLineImageViewActivity timelineimageviewactivity, String s)
    {
        activity = timelineimageviewactivity;
        fileId = s;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        (new DeleteViewedPhotoTask(activity)).execute(new String[] {
            fileId
        });
        // The handler message fires 200 ms after the task starts, whether or not the task
        // has finished.
        activity.handler.sendMessageDelayed(new Message(), 200L);
    }

    final TimeLineImageViewActivity activity;
    final String fileId;
}
