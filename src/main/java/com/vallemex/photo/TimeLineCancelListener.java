package com.vallemex.photo;

import android.content.DialogInterface;

final class TimeLineCancelListener implements DialogInterface.OnCancelListener {

    final TimeLineActivity activity;

    TimeLineCancelListener(TimeLineActivity activity) {
        this.activity = activity;
    }

    /**
     * Only sets a flag, so shareThread has to check stopped itself to stop. Does nothing when no
     * shareThread is set.
     */
    public final void onCancel(DialogInterface dialogInterface) {
        if (activity.shareThread != null) {
            activity.shareThread.stopped = true;
        }
    }
}
