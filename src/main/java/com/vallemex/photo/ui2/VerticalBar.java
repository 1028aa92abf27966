/*
 * Draws a vertical gauge from bitmaps instead of drawables. The lower progress/max share of
 * barBitmap is scaled to the size in the layout params, with thumbBitmap centred on the fill's top
 * edge and an optional white label beside it. Nothing is drawn until barBitmap is set, and the
 * thumb and label are drawn only when thumbBitmap is also set. onMeasure and onDraw both take
 * their pixel sizes from getLayoutParams(), so those params must hold explicit width and height
 * values. The fields are package-private and start at max 100, progress 0 and an empty label.
 */
package com.vallemex.photo.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class VerticalBar extends View {

	Bitmap backgroundBitmap;
	Bitmap barBitmap;
	Bitmap thumbBitmap;

	int max;
	int progress;
	int offset;
	
	String label;

	public VerticalBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		resetDefaults();
	}

	public VerticalBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		resetDefaults();
	}

	/**
	 * Called by both constructors so a new bar is empty with a range of 100.
	 */
	private void resetDefaults() {
		max = 100;
		progress = 0;
		offset = 0;
		label = "";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (barBitmap != null) {
			final int width = barBitmap.getWidth();
			final int height = barBitmap.getHeight();

			// Filled height in bitmap pixels. Example: progress 30, max 100 and a 200 px bitmap
			// give 60, so source rows 140..200 are drawn.
			final int o = (int) ((float) progress * (float) height / (float) max);
			
			// Factors from bitmap pixels to the size in the layout params; the same factors also
			// scale the thumb and the label position.
			final float scaleX = (float) getLayoutParams().width / (float) width;
			final float scaleY = (float) getLayoutParams().height / (float) height;
			
			RectF dst = new RectF(0, (float) (height - o) * (float) scaleY, (float) width * (float) scaleX,
					(float) height * (float) scaleY);

			canvas.drawBitmap(barBitmap, new Rect(0, height - o, width, height), dst, null);
			
			// draw thumb
			if (thumbBitmap != null) {
				final int tW = thumbBitmap.getWidth();
				final int tH = thumbBitmap.getHeight();
				
				// The thumb is tH bitmap pixels tall, centred on the fill edge and scaled like the
				// bar. Integer halving drops one pixel when tH is odd.
				dst = new RectF(0, (float) (height - o - (tH / 2)) * (float) scaleY, (float) tW * (float) scaleX,
						(float) (height - o + (tH / 2)) * (float) scaleY);
				
				canvas.drawBitmap(thumbBitmap, null, dst, null);
				
				// draw label
				if (! label.equals("")) {
					Paint paint = new Paint();
					paint.setColor(Color.WHITE);
					paint.setAntiAlias(true);
					
					// The text starts 6 px from the left with its baseline 5 px below the fill
					// edge, using a default Paint text size.
					canvas.drawText(label, 6, (float) (height - o) * (float) scaleY + 5, paint);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored; the view's size is exactly its layout params.
		this.setMeasuredDimension(getLayoutParams().width, getLayoutParams().height);
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		// The drawable must be a BitmapDrawable; any other type throws ClassCastException before
		// the superclass sees it.
		this.backgroundBitmap = ((BitmapDrawable) d).getBitmap();
	
		super.setBackgroundDrawable(d);
	}
}
