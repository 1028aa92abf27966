/*
 * Dialog shell for the file info view. The constructor stores the given context on the host, and
 * onCreate inflates the layout with it and hands each field view to the host. The content block
 * starts invisible. FileInfoTask later fills those host fields and makes the block visible, so the
 * dialog must have been created before that task's result arrives.
 */
package com.vallemex.photo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Custom dialog to show file info
 */
public final class FileInfoDialog extends Dialog {
    final AlbumGridImageViewActivity activity;

    public FileInfoDialog(AlbumGridImageViewActivity host, Context context) {
        super(context);
        this.activity = host;
        activity.dialogContext = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(activity.dialogContext);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_file_info, null);

        this.setContentView(view);

        activity.infoLayout = (LinearLayout) findViewById(R.id.dialog_file_info_layout);
        activity.fileNameView = (TextView) findViewById(R.id.dialog_file_info_fileName);
        activity.locationView = (TextView) findViewById(R.id.dialog_file_info_location);
        activity.modifiedView = (TextView) findViewById(R.id.dialog_file_info_modified);
        activity.tagsField = (EditText) findViewById(R.id.dialog_file_info_tags);
        activity.albumsField = (EditText) findViewById(R.id.dialog_file_info_albums);

        // The block stays hidden until FileInfoTask has data. On a failed lookup that task
        // dismisses the dialog instead, so the block is never shown.
        activity.infoLayout.setVisibility(View.INVISIBLE);
    }
}
