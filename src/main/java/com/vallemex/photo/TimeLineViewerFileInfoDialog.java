/*
 * Title-less dialog that shows a photo's details. Its onCreate inflates the file-info layout and
 * publishes the text views and edit boxes into fields of TimeLineImageViewActivity.
 * TimeLineViewerFileInfoTask then writes the fetched values into those fields.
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

public final class TimeLineViewerFileInfoDialog extends Dialog
{

    public TimeLineViewerFileInfoDialog(TimeLineImageViewActivity timelineimageviewactivity, Context context)
    {
        super(context);
        activity = timelineimageviewactivity;
        // Writes the context into the activity's shared appContext field, which onCreate reads to
        // inflate the layout. TimeLineViewerTaggingDialog writes the same field.
        activity.appContext = context;
    }

    protected final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout linearlayout = (LinearLayout)LayoutInflater.from(activity.appContext).inflate(R.layout.dialog_file_info, null);
        setContentView(linearlayout);
        // These fields stay null until the dialog is first created, which Dialog.show triggers, so
        // the task shows the dialog before filling them.
        activity.fileInfoLayout = (LinearLayout)findViewById(R.id.dialog_file_info_layout);
        activity.fileNameText = (TextView)findViewById(R.id.dialog_file_info_fileName);
        activity.locationText = (TextView)findViewById(R.id.dialog_file_info_location);
        activity.modifiedText = (TextView)findViewById(R.id.dialog_file_info_modified);
        activity.tagsEdit = (EditText)findViewById(R.id.dialog_file_info_tags);
        activity.albumsEdit = (EditText)findViewById(R.id.dialog_file_info_albums);
        // Set to INVISIBLE, not GONE, so the layout keeps its space until TimeLineViewerFileInfoTask fills
        // the fields and shows it.
        activity.fileInfoLayout.setVisibility(View.INVISIBLE);
    }

    final TimeLineImageViewActivity activity;
}
