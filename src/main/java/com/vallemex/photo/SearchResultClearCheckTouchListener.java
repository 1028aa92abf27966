package com.vallemex.photo;

import android.view.MotionEvent;
import android.view.View;

final class SearchResultClearCheckTouchListener implements View.OnTouchListener
{
    final SearchResultActivity activity;

    SearchResultClearCheckTouchListener(SearchResultActivity searchresultactivity)
    {
        super();
        activity = searchresultactivity;
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // 0 is MotionEvent.ACTION_DOWN. Returning false lets the touch still reach the view.
        if(motionevent.getAction() == 0)
            activity.descriptorRadioGroup.clearCheck();
        return false;
    }
}
