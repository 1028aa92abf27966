package com.vallemex.photo;

import android.view.View;

final class SearchResultMoveCancelListener implements View.OnClickListener
{
    final SearchResultActivity activity;

    SearchResultMoveCancelListener(SearchResultActivity searchresultactivity)
    {
        super();
        activity = searchresultactivity;
    }

    /**
     * Closes the confirm dialog; nothing is submitted.
     */
    public final void onClick(View view)
    {
        activity.moveDialog.dismiss();
    }
}
