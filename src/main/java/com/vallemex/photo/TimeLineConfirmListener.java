package com.vallemex.photo;

import android.content.DialogInterface;

final class TimeLineConfirmListener implements DialogInterface.OnClickListener {
    final TimeLineActivity activity;

    TimeLineConfirmListener(TimeLineActivity activity) {
        this.activity = activity;
    }

    /**
     * Confirming starts TimeLineDeleteTask. The dialog and the button index are not used.
     */
    public final void onClick(DialogInterface dialogInterface, int paramInt) {
        new TimeLineDeleteTask(activity).execute(new String[]{""});
    }
}
