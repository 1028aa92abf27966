/*
 * A seek bar that uses the platform seekBarStyle by default and reports to one ProgressListener.
 * Every thumb update passes the current progress to onProgressChanged, and the end of a touch drag
 * passes this bar to onStopTrackingTouch. Setting the listener to null stops both callbacks.
 */
package com.vallemex.photo.ui2;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalSeekBar extends AbsVerticalSeekBar {

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		// Routes to the three-argument constructor so the thumb and disabled-alpha attributes are
		// read.
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private ProgressListener listener;
	
	@Override
	final void onStartTrackingTouch() {
		if (listener != null) {
		}
	}
	
	@Override
	final void updateThumb(float scale, boolean fromUser) {
		// The listener is told after the thumb is repositioned and receives getProgress();
		// fromUser is not passed on.
		super.updateThumb(scale, fromUser);

		if (listener != null) {
			listener.onProgressChanged(getProgress());
		}
	}

	public final void setListener(ProgressListener listener) {
		this.listener = listener;
	}
	
	@Override
	final void onStopTrackingTouch() {
		if (listener != null) {
			listener.onStopTrackingTouch(this);
		}
	}

}
