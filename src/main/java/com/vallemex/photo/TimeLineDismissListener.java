/*
 * Closes whichever dialog sent the click, for any button index, without touching the activity.
 */
package com.vallemex.photo;

import android.content.DialogInterface;

final class TimeLineDismissListener implements DialogInterface.OnClickListener {
    final TimeLineActivity activity;

    TimeLineDismissListener(TimeLineActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int paramInt) {
        dialogInterface.dismiss();
    }
}
