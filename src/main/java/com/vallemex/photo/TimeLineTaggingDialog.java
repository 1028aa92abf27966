/*
 * Builds a tagging dialog without a title from dialog_tagging_descriptor. It hands its text box
 * back to the activity through tagEditText and wires the cancel button to dismiss the dialog.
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

public class TimeLineTaggingDialog extends Dialog {
    final TimeLineActivity activity;
	
	private Button cancelButton;
	
	public TimeLineTaggingDialog( TimeLineActivity _activity, Context con ) {
		super( con );
		activity = _activity;
		// The context is stored on the activity because onCreate inflates the layout from
		// activity.dialogContext rather than from this dialog's own context.
		activity.dialogContext = con;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
		
		LinearLayout taggingDialog = ( LinearLayout ) LayoutInflater.from( activity.dialogContext ).inflate( R.layout.dialog_tagging_descriptor, null );
		setContentView( taggingDialog );
		
		activity.tagEditText = ( EditText ) findViewById( R.id.dialog_tagging_editbox );
		cancelButton = ( Button ) findViewById( R.id.dialog_tagging_cancel_btn );
		
		cancelButton.setOnClickListener( new TimeLineTaggingCancelListener( this ) );
	}
}
