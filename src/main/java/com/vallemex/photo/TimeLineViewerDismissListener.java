/*
 * Dialog button listener that only dismisses the dialog it was clicked in; it ignores the button
 * index and leaves the activity untouched.
 */
package com.vallemex.photo;

import android.content.DialogInterface;

final class TimeLineViewerDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    TimeLineViewerDismissListener(TimeLineImageViewActivity timelineimageviewactivity)
    {
        activity = timelineimageviewactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    final TimeLineImageViewActivity activity;
}
