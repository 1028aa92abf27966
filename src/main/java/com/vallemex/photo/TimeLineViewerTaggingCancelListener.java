/*
 * Click listener for the tagging dialog's cancel button; it dismisses that dialog and does nothing
 * else.
 */
package com.vallemex.photo;

import android.view.View;

final class TimeLineViewerTaggingCancelListener
    implements android.view.View.OnClickListener
{

    TimeLineViewerTaggingCancelListener(TimeLineViewerTaggingDialog taggingDialog)
    {
        dialog = taggingDialog;
    }

    public final void onClick(View view)
    {
        dialog.dismiss();
    }

    final TimeLineViewerTaggingDialog dialog;
}
