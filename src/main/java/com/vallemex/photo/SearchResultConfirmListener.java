package com.vallemex.photo;

import android.content.DialogInterface;

final class SearchResultConfirmListener implements DialogInterface.OnClickListener
{
    final SearchResultActivity activity;

    SearchResultConfirmListener(SearchResultActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * Starts SearchResultDeleteTask with one empty string; the dialog is not dismissed here.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        (new SearchResultDeleteTask(activity)).execute(new String[] {
            ""
        });
    }
}
