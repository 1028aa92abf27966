/*
 * Shows the soft keyboard for the view that was clicked, with no flags, so the clicked view itself
 * becomes the target of the input.
 */
package com.vallemex.photo;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class TimeLineShowKeyboardListener implements View.OnClickListener {
    final TimeLineActivity activity;

    TimeLineShowKeyboardListener(TimeLineActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }
}
