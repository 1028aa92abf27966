/*
 * Title-less dialog with one text box for entering tags. Its onCreate inflates the tagging layout,
 * publishes the box into the activity's tagInput field and wires the cancel button to close the
 * dialog.
 */
package com.vallemex.photo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public final class TimeLineViewerTaggingDialog extends Dialog
{

    public TimeLineViewerTaggingDialog(TimeLineImageViewActivity timelineimageviewactivity, Context context)
    {
        super(context);
        activity = timelineimageviewactivity;
        // Shares the activity's appContext field with TimeLineViewerFileInfoDialog. onCreate
        // inflates from whichever context was written last.
        activity.appContext = context;
    }

    protected final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout linearlayout = (LinearLayout)LayoutInflater.from(activity.appContext).inflate(R.layout.dialog_tagging_descriptor, null);
        setContentView(linearlayout);
        activity.tagInput = (EditText)findViewById(R.id.dialog_tagging_editbox);
        cancelButton = (Button)findViewById(R.id.dialog_tagging_cancel_btn);
        cancelButton.setOnClickListener(new TimeLineViewerTaggingCancelListener(this));
    }

    final TimeLineImageViewActivity activity;
    private Button cancelButton;
}
