/*
 * Resets the album choice in RecentImageViewActivity each time a touch begins on the view it is
 * attached to.
 */
package com.vallemex.photo;

import android.view.MotionEvent;
import android.view.View;

/**
 * On touch down, clears the radio choice and selectedAlbum.
 */
final class ClearCheckOnTouchListener implements View.OnTouchListener {
	
	final RecentImageViewActivity activity;
	
	ClearCheckOnTouchListener(RecentImageViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent evt) {
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			activity.descriptorRadioGroup.clearCheck();
			activity.selectedAlbum = null;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still runs
		// after the reset.
		return false;
	}
}
