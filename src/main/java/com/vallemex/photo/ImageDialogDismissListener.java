/*
 * Button handler for an alert on the album viewer. It just dismisses the dialog it was clicked in
 * and leaves the host untouched.
 */
package com.vallemex.photo;

import android.content.DialogInterface;

final class ImageDialogDismissListener implements DialogInterface.OnClickListener {
    final AlbumGridImageViewActivity activity;

    ImageDialogDismissListener(AlbumGridImageViewActivity host) {
        this.activity = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
