/*
 * Click handler for the rename dialog's cancel button; it dismisses that dialog and changes
 * nothing else.
 */
package com.vallemex.photo;

import android.view.View;

final class RenameDialogCancelListener implements View.OnClickListener {
    
    final RenameAlbumDialog dialog;
    
    RenameDialogCancelListener(RenameAlbumDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
