package com.vallemex.photo;

import android.content.DialogInterface;

final class TimeLineCancelListener implements DialogInterface.OnCancelListener {

    final TimeLineActivity activity;

    TimeLineCancelListener(TimeLineActivity activity) {
        this.activity = activity;
    }

    /**
     * Only sets a flag, so loadTask has to check cancelled itself to stop. Does nothing when no
     * loadTask is set.
     */
    public final void onCancel(DialogInterface dialogInterface) {
        if (activity.loadTask != null) {
            activity.loadTask.cancelled = true;
        }
    }
}
