/*
 * Dismisses the tagging dialog when its cancel button is clicked, and nothing entered is read.
 */
package com.vallemex.photo;

import android.view.View;

class TimeLineTaggingCancelListener implements View.OnClickListener {
	
	final TimeLineTaggingDialog dialog;
	
	TimeLineTaggingCancelListener( TimeLineTaggingDialog _dialog ) {
		dialog = _dialog;
	}
	
	@Override
	public void onClick( View v ) {
		dialog.dismiss();
	}

}
