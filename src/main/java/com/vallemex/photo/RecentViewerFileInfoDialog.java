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
 * Dialog for file details. Its views are stored on the activity so RecentViewerFileInfoTask can fill them.
 */
public final class RecentViewerFileInfoDialog extends Dialog
{
    final RecentImageViewActivity activity;

    public RecentViewerFileInfoDialog(RecentImageViewActivity recentimageviewactivity, Context context)
    {
        super(context);
        activity = recentimageviewactivity;
        // Kept on the activity so onCreate inflates with this same context.
        activity.ownerContext = context;
    }

    protected final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // It has to be requested before setContentView or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout linearlayout = (LinearLayout)LayoutInflater.from(activity.ownerContext).inflate(R.layout.dialog_file_info, null);
        setContentView(linearlayout);
        activity.fileInfoLayout = (LinearLayout)findViewById(R.id.dialog_file_info_layout);
        activity.fileNameView = (TextView)findViewById(R.id.dialog_file_info_fileName);
        activity.locationView = (TextView)findViewById(R.id.dialog_file_info_location);
        activity.modifiedView = (TextView)findViewById(R.id.dialog_file_info_modified);
        activity.tagsEdit = (EditText)findViewById(R.id.dialog_file_info_tags);
        activity.albumsEdit = (EditText)findViewById(R.id.dialog_file_info_albums);
        // The layout keeps its space but stays hidden until RecentViewerFileInfoTask has
        // filled it.
        activity.fileInfoLayout.setVisibility(View.INVISIBLE);
    }
}
