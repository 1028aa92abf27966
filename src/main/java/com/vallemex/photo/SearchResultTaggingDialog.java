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
 * A dialog without a title holding a tag text box. The box is published as activity.tagInput
 * for the activity to read.
 */
public final class SearchResultTaggingDialog extends Dialog {
	
	final SearchResultActivity activity;
	
	private Button cancelButton;
	
	public SearchResultTaggingDialog(SearchResultActivity activity, Context context) {
		super(context);
		this.activity = activity;
		
		// Overwrites activity.context. onCreate inflates the layout with it.
		activity.context = context;
	}
	
	@Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        LayoutInflater inflater = LayoutInflater.from(activity.context);
        LinearLayout layoutLogin = (LinearLayout)inflater.inflate(R.layout.dialog_tagging_descriptor, null);
		setContentView(layoutLogin);
		
		activity.tagInput = (EditText)findViewById(R.id.dialog_tagging_editbox);
		
		cancelButton = (Button)findViewById(R.id.dialog_tagging_cancel_btn);
		// Cancel only dismisses, and the typed text stays in activity.tagInput.
		cancelButton.setOnClickListener(new DismissDialogClickListener(this));
	}
}
