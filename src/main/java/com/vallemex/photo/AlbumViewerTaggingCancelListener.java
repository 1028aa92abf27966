/*
 * Closes the tagging dialog it was built with when its view is clicked; the dialog wires it to its
 * cancel button.
 */
package com.vallemex.photo;

import android.view.View;

// CANCEL TAG DIALOG
final class AlbumViewerTaggingCancelListener implements View.OnClickListener {
    final AlbumViewerTaggingDialog dialog;

    AlbumViewerTaggingCancelListener(AlbumViewerTaggingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
