package com.vallemex.photo;

import android.content.DialogInterface;

final class SearchResultDismissListener implements DialogInterface.OnClickListener
{
    final SearchResultActivity activity;

    SearchResultDismissListener(SearchResultActivity searchresultactivity)
    {
        super();
        activity = searchresultactivity;
    }

    /**
     * Closes only this dialog; the selection is left as it is.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
