package com.vallemex.photo;

import android.content.DialogInterface;

final class SearchResultConfirmListener implements DialogInterface.OnClickListener
{
    final SearchResultActivity activity;

    SearchResultConfirmListener(SearchResultActivity searchresultactivity)
    {
        super();
        activity = searchresultactivity;
    }

    /**
     * Starts SearchResultDeleteTask with one empty string; the dialog is not dismissed here.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        (new SearchResultDeleteTask(activity)).execute(new String[] {
            ""
        });
    }
}
