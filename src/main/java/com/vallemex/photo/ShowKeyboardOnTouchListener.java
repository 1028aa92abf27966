/*
 * Asks the input method service, looked up through the dialog's activity, to show the soft
 * keyboard for the touched view on every touch event.
 */
package com.vallemex.photo;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardOnTouchListener implements View.OnTouchListener {

	final RecentTaggingDialog dialog;
	
	ShowKeyboardOnTouchListener(RecentTaggingDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		final InputMethodManager imm = (InputMethodManager) dialog.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
		// Returning true consumes the event, so the view's own touch handling does not run for it.
		return true;
	}
}
