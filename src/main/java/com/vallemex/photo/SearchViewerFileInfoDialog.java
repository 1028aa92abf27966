/*
 * Dialog that inflates the file-info layout and publishes its views into fields of the owning
 * activity, where FileInfoLoadTask fills them. The layout starts invisible, so no empty values
 * show until that task makes it visible.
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

public final class SearchViewerFileInfoDialog extends Dialog {

	final SearchResultImageViewActivity activity;

	/**
	 * The context is stored on the activity because onCreate inflates the layout through
	 * activity.fileInfoContext.
	 */
	public SearchViewerFileInfoDialog(SearchResultImageViewActivity activity, Context context) {
		super(context);
		this.activity = activity;
		activity.fileInfoContext = context;

		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView((LinearLayout) LayoutInflater.from(activity.fileInfoContext).inflate(
				R.layout.dialog_file_info, null));

		
		activity.fileInfoLayout = (LinearLayout) findViewById(R.id.dialog_file_info_layout);
		activity.fileNameText = (TextView) findViewById(R.id.dialog_file_info_fileName);
		activity.locationText = (TextView) findViewById(R.id.dialog_file_info_location);
		activity.modifiedText = (TextView) findViewById(R.id.dialog_file_info_modified);
		activity.tagsEdit = (EditText) findViewById(R.id.dialog_file_info_tags);
		activity.albumsEdit = (EditText) findViewById(R.id.dialog_file_info_albums);
		
		activity.fileInfoLayout.setVisibility(View.INVISIBLE);

		
	}
}
