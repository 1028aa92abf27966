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
 * Custom dialog where the user can add descriptors for the file.
 */
public final class AlbumViewerTaggingDialog extends Dialog {
    /**
     * The edit field is stored in the host activity, which reads the typed tags from tagEditText.
     */
    final AlbumGridImageViewActivity activity;
    private Button cancelButton;

    public AlbumViewerTaggingDialog(AlbumGridImageViewActivity host, Context context) {
        super(context);
        this.activity = host;
        // Stored on the host and used in onCreate to inflate the layout.
        activity.taggingContext = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(activity.taggingContext);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_tagging_descriptor, null);

        this.setContentView(view);

        activity.tagEditText = (EditText) findViewById(R.id.dialog_tagging_editbox);
        cancelButton = (Button) findViewById(R.id.dialog_tagging_cancel_btn);

        // Only Cancel is wired here, and it just closes the dialog.
        cancelButton.setOnClickListener(new AlbumViewerTaggingCancelListener(this));
    }
}
