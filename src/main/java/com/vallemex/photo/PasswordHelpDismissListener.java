/*
 * Close-button handler for the password help alert; it dismisses the dialog it was clicked in and
 * does nothing else.
 */
package com.vallemex.photo;

import android.content.DialogInterface;

final class PasswordHelpDismissListener implements DialogInterface.OnClickListener {
    final PasswordHelpClickListener listener;

    PasswordHelpDismissListener(PasswordHelpClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
