package com.gartatro.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.vallemex.photo.ui.Refreshable;

/**
 * The photo viewer's gallery: one item per fling, and a single tap calls the click listener's
 * refresh().
 */
public class OneFlingViewGallery extends OneFlingGallery {

	private Refreshable clickListener;

	public OneFlingViewGallery(Context context) {
		super(context);
	}

	public OneFlingViewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OneFlingViewGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setClickListener(Refreshable listener) {
		this.clickListener = listener;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		if (this.clickListener != null) {
			this.clickListener.refresh();
		}
		return true;
	}
}
