/*
 * Dialog button listener for SearchResultActivity that only dismisses the dialog and starts no
 * task, unlike SearchResultConfirmListener.
 */
package com.vallemex.photo;

import android.content.DialogInterface;

final class SearchResultDismissListener implements DialogInterface.OnClickListener
{
    final SearchResultActivity activity;

    SearchResultDismissListener(SearchResultActivity activity)
    {
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
