package com.vallemex.photo;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class RecentTouchListener implements View.OnTouchListener {

	final RecentActivity activity;

	RecentTouchListener(RecentActivity recentactivity) {
		activity = recentactivity;
	}

	/**
	 * Touching the name field shows the keyboard and consumes the event.
	 */
	@Override
	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		((InputMethodManager)activity.getSystemService("input_method")).showSoftInput(view, 0);
		// On ACTION_DOWN (0) the radio selection is cleared, so a typed name replaces any chosen
		// album.
		if(motionevent.getAction() == 0)
			activity.albumGroup.clearCheck();
		return true;
	}
}
