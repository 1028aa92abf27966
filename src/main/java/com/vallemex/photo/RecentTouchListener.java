package com.vallemex.photo;

import android.content.Context;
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
		((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
		// On ACTION_DOWN the radio selection is cleared, so a typed name replaces any chosen
		// album.
		if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
			activity.albumGroup.clearCheck();
		return true;
	}
}
