package com.vallemex.photo;

import android.view.View;

// CANCEL TAG DIALOG
final class TaggingDialogCancelListener implements View.OnClickListener {
    final TaggingDialog2 dialog;

    TaggingDialogCancelListener(TaggingDialog2 dialog2) {
        this.dialog = dialog2;
    }

    /**
     * Closes the tagging dialog. The typed tags are not read here.
     */
    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
