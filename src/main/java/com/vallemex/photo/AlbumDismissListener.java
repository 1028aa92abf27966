/*
 * Dialog button handler that only dismisses the dialog whose button was pressed, whichever button
 * that was.
 */
package com.vallemex.photo;

import android.content.DialogInterface;

final class AlbumDismissListener implements DialogInterface.OnClickListener {

    final AlbumActivity activity;

    AlbumDismissListener(AlbumActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
