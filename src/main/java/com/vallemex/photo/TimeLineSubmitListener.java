/*
 * Submits the move dialog. It hides the keyboard, then either copies into the selected album or
 * creates a new album from the typed name. The selection and the text it reads are the ones the
 * other timeline listeners maintain.
 */
package com.vallemex.photo;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.StringUtils;

final class TimeLineSubmitListener implements View.OnClickListener {
    final TimeLineActivity activity;

    TimeLineSubmitListener(TimeLineActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.albumNameEdit.getWindowToken(), 0);
        try {
            String text = activity.albumNameEdit.getText().toString();
            // With no album selected and a blank name, the toast shows and the dialog stays open.
            // A typed name is accepted even when no album is selected.
            if ((activity.selectedAlbum == null) && ((text == null) || (text.trim().length() == 0))) {
                ToastUtil.showShort(activity.getContext(), activity.getString(R.string.album_not_select));
                return;
            }

            activity.moveDialog.dismiss();
            // Blank text copies into the selected album through TimeLineCopyToAlbumTask. Non-blank text
            // is passed to TimeLineCopyToNewAlbumTask instead.
            if (StringUtils.isBlank(activity.albumNameEdit.getText().toString())) {
                // targetAlbum is set only on this path. The new-album task instead receives the
                // raw typed text as its single parameter.
                activity.targetAlbum = activity.selectedAlbum;
                new TimeLineCopyToAlbumTask(activity).execute(new String[]{""});
            } else {
                new TimeLineCopyToNewAlbumTask(activity).execute(new String[]{
                        activity.albumNameEdit.getText().toString()
                });
            }
        } catch (Exception e) {
            Logger.logError(TimeLineActivity.TAG, Logger.logTag, ExceptionUtil.stackTraceOf(e));
        }
    }
}
