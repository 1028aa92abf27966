package com.vallemex.photo;

import android.view.View;

final class TaggingCancelListener2 implements View.OnClickListener
{
    final TaggingDialog4 dialog;

    TaggingCancelListener2(TaggingDialog4 taggingdialog)
    {
        super();
        dialog = taggingdialog;
    }

    /**
     * Closes the tagging dialog without reading or clearing the entered text.
     */
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
