/*
 * On each touch-down it clears the album radio group's selection. It returns false so the touched
 * view still handles the event as usual, for example by taking focus.
 */
package com.vallemex.photo;

import android.view.MotionEvent;
import android.view.View;

final class SearchViewerClearCheckTouchListener implements View.OnTouchListener {
	
	final SearchResultImageViewActivity activity;
	
	SearchViewerClearCheckTouchListener(SearchResultImageViewActivity activity) {
		this.activity = activity;
    }

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.drawerRadioGroup.clearCheck();
		} 
		return false;
	}

}
