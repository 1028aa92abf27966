package com.gartatro.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.vallemex.photo.ui.Refreshable;
import com.vallemex.photo.viewer.ViewTouchImage;

/**
 * The photo viewer's gallery: one item per fling, and a single tap calls the click listener's
 * refresh().
 */
public class OneFlingViewGallery extends OneFlingGallery {

	private Refreshable clickListener;

	public OneFlingViewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setClickListener(Refreshable listener) {
		this.clickListener = listener;
	}

	/**
	 * The gallery takes every touch from its pages, so it hands each one on to the shown page
	 * (a ViewTouchImage pans and pinch-zooms with it) before flinging or tapping with it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getSelectedView() != null) {
			getSelectedView().dispatchTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A zoomed-in photo pans with the finger instead of giving way to the next one.
		if (getSelectedView() instanceof ViewTouchImage && ((ViewTouchImage) getSelectedView()).isZoomed()) {
			return true;
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		if (this.clickListener != null) {
			this.clickListener.refresh();
		}
		return true;
	}
}
