package com.vallemex.photo;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
    final SearchResultActivity activity;

    DismissClickListener(SearchResultActivity searchresultactivity)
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
