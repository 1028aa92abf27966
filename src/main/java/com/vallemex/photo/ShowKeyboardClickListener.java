package com.vallemex.photo;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardClickListener implements View.OnClickListener
{
    final SearchActivity activity;

    ShowKeyboardClickListener(SearchActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * Flag 0 makes this an explicit request to
     * show the keyboard for the clicked view.
     */
    public final void onClick(View view)
    {
        ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }
}
