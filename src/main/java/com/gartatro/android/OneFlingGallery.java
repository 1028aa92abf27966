package com.gartatro.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves exactly one item per fling. It takes every touch from its children, so a
 * page that consumes its own touches still lets the gallery scroll and fling.
 */
public class OneFlingGallery extends Gallery {

	public OneFlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// The items do not follow the finger; only a fling moves them, by exactly one.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling to the right shows the previous item, one to the left the next.
		int position = getSelectedItemPosition() + (velocityX > 0 ? -1 : 1);
		if (position >= 0 && position < getCount()) {
			setSelection(position);
		}
		return true;
	}
}
