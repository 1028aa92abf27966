/*
 * Bound to a SearchResultActivity; on click it dismisses whatever dialog activity.moveDialog holds
 * at that moment, which must not be null.
 */
package com.vallemex.photo;

import android.view.View;

final class SearchResultMoveCancelListener implements View.OnClickListener
{
    final SearchResultActivity activity;

    SearchResultMoveCancelListener(SearchResultActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * Closes the confirm dialog; nothing is submitted.
     */
    public final void onClick(View view)
    {
        activity.moveDialog.dismiss();
    }
}
