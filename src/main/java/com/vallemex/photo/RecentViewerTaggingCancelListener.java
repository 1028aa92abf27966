/*
 * Cancel button of RecentViewerTaggingDialog; a click only dismisses that dialog, and the edit box
 * text is not read.
 */
package com.vallemex.photo;

import android.view.View;

final class RecentViewerTaggingCancelListener implements View.OnClickListener
{
    final RecentViewerTaggingDialog dialog;

    RecentViewerTaggingCancelListener(RecentViewerTaggingDialog taggingdialog)
    {
        super();
        dialog = taggingdialog;
    }

    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
