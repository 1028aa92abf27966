/*
 * Builds a dialog without a title from the tagging layout, shares its edit box with the activity,
 * and wires its cancel button to close the dialog.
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

/**
 * Tagging dialog; its edit box is exposed on the activity through tagInput.
 */
public final class RecentViewerTaggingDialog extends Dialog
{
    final RecentImageViewActivity activity;
    private Button cancelButton;

    public RecentViewerTaggingDialog(RecentImageViewActivity recentimageviewactivity, Context context)
    {
        super(context);
        activity = recentimageviewactivity;
        // ownerContext is shared on the activity, and RecentViewerFileInfoDialog also writes it;
        // onCreate reads it back for inflating, so the last dialog constructed decides which
        // context is used.
        activity.ownerContext = context;
    }

    protected final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // It must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout linearlayout = (LinearLayout)LayoutInflater.from(activity.ownerContext).inflate(R.layout.dialog_tagging_descriptor, null);
        setContentView(linearlayout);
        activity.tagInput = (EditText)findViewById(R.id.dialog_tagging_editbox);
        cancelButton = (Button)findViewById(R.id.dialog_tagging_cancel_btn);
        // The listener keeps this dialog, so a click closes this instance and no other.
        cancelButton.setOnClickListener(new RecentViewerTaggingCancelListener(this));
    }
}
