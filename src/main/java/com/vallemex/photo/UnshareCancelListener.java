/*
 * Cancel button handler for the unshare confirmation dialog that cancels the dialog and starts no
 * request.
 */
package com.vallemex.photo;

import android.content.DialogInterface;

final class UnshareCancelListener implements DialogInterface.OnClickListener {
    final UnshareClickListener owner;

    UnshareCancelListener(UnshareClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
