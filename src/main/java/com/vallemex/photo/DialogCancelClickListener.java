package com.vallemex.photo;

import android.view.View;

/**
 * Cancel button handler; it only dismisses the dialog.
 */
class DialogCancelClickListener implements View.OnClickListener {
	
	final TaggingDialog7 dialog;
	
	DialogCancelClickListener( TaggingDialog7 _dialog ) {
		dialog = _dialog;
	}
	
	@Override
	public void onClick( View v ) {
		dialog.dismiss();
	}

}
