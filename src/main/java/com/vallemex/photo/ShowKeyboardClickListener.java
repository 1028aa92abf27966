package com.vallemex.photo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardClickListener implements View.OnClickListener
{
    final SearchActivity activity;

    ShowKeyboardClickListener(SearchActivity searchactivity)
    {
        super();
        activity = searchactivity;
    }

    /**
     * "input_method" is Context.INPUT_METHOD_SERVICE; flag 0 makes this an explicit request to
     * show the keyboard for the clicked view.
     */
    public final void onClick(View view)
    {
        ((InputMethodManager)activity.getSystemService("input_method")).showSoftInput(view, 0);
    }
}
