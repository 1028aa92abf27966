package com.vallemex.photo;

import android.view.View;

final class DialogCancelListener
    implements android.view.View.OnClickListener
{

    DialogCancelListener(TaggingDialog8 taggingdialog8)
    {
        dialog = taggingdialog8;
    }

    /**
     * Only dismisses the dialog; the edit box text is left as typed.
     */
    public final void onClick(View view)
    {
        dialog.dismiss();
    }

    final TaggingDialog8 dialog;
}
