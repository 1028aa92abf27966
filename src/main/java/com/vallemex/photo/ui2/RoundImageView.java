/*
 * Clips an ImageView to a rounded rectangle before the normal image drawing, so the image and any
 * background drawn in onDraw are cut at the corners. The radius is fixed at 8 px, and the clip
 * covers the whole view including padding.
 */
package com.vallemex.photo.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

	private int cornerRadius = 5;
	private int borderColor = 0;
	private int borderWidth = 0;

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		// A new Path is built on each draw because the view size may have changed since the last
		// one.
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), 8.0f, 8.0f, Path.Direction.CW);
		canvas.clipPath(path);

		super.onDraw(canvas);
	}

}
