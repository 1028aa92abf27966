/*
 * Clears every checked button in the activity's descriptorRadioGroup when a finger first goes down
 * on the attached view; moves and releases do nothing, and the view still receives the touch.
 */
package com.vallemex.photo;

import android.view.MotionEvent;
import android.view.View;

final class ClearCheckTouchListener implements View.OnTouchListener
{
    final SearchResultActivity activity;

    ClearCheckTouchListener(SearchResultActivity activity)
    {
        super();
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent event)
    {
        // Returning false lets the touch still reach the view.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
            activity.descriptorRadioGroup.clearCheck();
        return false;
    }
}
