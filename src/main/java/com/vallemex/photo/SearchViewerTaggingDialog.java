/*
 * Tag input dialog. The constructor records its context on the activity, and onCreate inflates the
 * tagging layout with that context, hands the edit box to the activity and wires the cancel button
 * to dismiss the dialog.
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
 * Tag input dialog that publishes its edit box to the activity's tagEditText field.
 */
public final class SearchViewerTaggingDialog extends Dialog {
	
	final SearchResultImageViewActivity activity;
	private Button cancelButton; // 창 닫기 버튼

	public SearchViewerTaggingDialog(SearchResultImageViewActivity activity, Context context) {
		super(context);
		this.activity = activity;
		activity.taggingContext = context;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placed before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView((LinearLayout) LayoutInflater.from(activity.taggingContext).inflate(
				R.layout.dialog_tagging_descriptor, null));
		
		// This dialog assigns activity.tagEditText only when onCreate runs, which happens on the
		// dialog's first show.
		activity.tagEditText = (EditText) findViewById(R.id.dialog_tagging_editbox);
		cancelButton = (Button) findViewById(R.id.dialog_tagging_cancel_btn);
		cancelButton.setOnClickListener(new SearchViewerTaggingCancelListener(this));
	}
}
