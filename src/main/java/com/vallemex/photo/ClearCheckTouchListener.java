package com.vallemex.photo;

import android.view.MotionEvent;
import android.view.View;

final class ClearCheckTouchListener implements View.OnTouchListener
{
    final SearchResultActivity activity;

    ClearCheckTouchListener(SearchResultActivity searchresultactivity)
    {
        super();
        activity = searchresultactivity;
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // Returning false lets the touch still reach the view.
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
            activity.descriptorRadioGroup.clearCheck();
        return false;
    }
}
