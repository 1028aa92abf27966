package com.vallemex.photo;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class TimeLineDialogCloseListener implements View.OnClickListener {

    final TimeLineActivity activity;

    TimeLineDialogCloseListener(TimeLineActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides the keyboard that was opened for albumNameEdit, using that field's window token, and
     * then dismisses activity.moveDialog.
     */
    public final void onClick(View view) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(activity.albumNameEdit.getWindowToken(), 0);

        activity.moveDialog.dismiss();
    }

}
