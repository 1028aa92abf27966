package com.vallemex.photo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Tag entry dialog for AlbumGridActivity. It hands its edit box to the activity as
 * activity.tagEditText.
 */
public final class AlbumGridTaggingDialog extends Dialog 
{
	final AlbumGridActivity activity;

	public AlbumGridTaggingDialog(AlbumGridActivity activity, Context context) 
	{
		super(context);
		this.activity = activity;
		// Writes the activity's context field, and onCreate inflates the layout with that context.
		activity.context = context;
	}
	
	@Override
	protected final void onCreate(Bundle bundle) 
	{	
		super.onCreate(bundle);	
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(activity.context).inflate(R.layout.dialog_tagging_descriptor, null);
		this.setContentView((LinearLayout)view);
		// activity.tagEditText is set only when the dialog is created, not when it is constructed.
		activity.tagEditText = (EditText)this.findViewById(R.id.dialog_tagging_editbox);
		this.cancelButton = (Button) findViewById(R.id.dialog_tagging_cancel_btn);
		this.cancelButton.setOnClickListener( new TaggingCancelListener(this) );
	}	
	
	private Button cancelButton;
}
