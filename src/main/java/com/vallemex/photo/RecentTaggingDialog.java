/*
 * Shows a title-less dialog with an edit box and a cancel button, and places its views on
 * RecentActivity. The constructor stores the dialog context on the activity. onCreate inflates the
 * layout from that context, hands the edit box to activity.tagEditText, and wires the keyboard and
 * cancel listeners.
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

public final class RecentTaggingDialog extends Dialog {
	
	final RecentActivity activity;
	
	private Button cancelButton;
	
	public RecentTaggingDialog(RecentActivity activity, Context context) {
		super(context);
		this.activity = activity;
		this.activity.dialogContext = context;
	}
	
	@Override
	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView((LinearLayout) LayoutInflater.from(activity.dialogContext).inflate(R.layout.dialog_tagging_descriptor, null));
		activity.tagEditText = (EditText) findViewById(R.id.dialog_tagging_editbox);
		cancelButton = (Button) findViewById(R.id.dialog_tagging_cancel_btn);
		activity.tagEditText.setOnTouchListener(new ShowKeyboardOnTouchListener(this));
		cancelButton.setOnClickListener(new RecentTaggingCancelListener(this));
	}
}
