/*
 * Adds a draggable thumb drawable to VerticalProgressBar and turns touch and D-pad input into
 * progress. Touches run through updateFromTouch, which maps the finger's height above the bottom
 * padding to a fraction of getMax() and calls setProgress(int, boolean); key presses step progress
 * by keyStep. updateThumb and positionThumb turn a 0..1 fraction into the thumb's vertical bounds.
 * onSizeChanged fixes the horizontal bounds of the thumb and track, and later updateThumb calls
 * keep them. onDraw paints the thumb shifted up by thumbOffset, so the thumb's centre, not its
 * top, follows progress.
 */
package com.vallemex.photo.ui2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.vallemex.photo.Styleables;

/**
 * Vertical progress bar with a draggable thumb drawn over the track.
 */
public class AbsVerticalSeekBar extends VerticalProgressBar {

	private Drawable thumb;
	/**
	 * Half the thumb's intrinsic height unless attribute index 1 overrides it; positionThumb adds
	 * it twice to the travel range and onDraw shifts the thumb up by it.
	 */
	private int thumbOffset;
	/**
	 * Progress change per D-pad press, recomputed in setProgress(int) so about twenty presses
	 * cover the range.
	 */
	private int keyStep = 1;

	/**
	 * Fraction of full opacity given to the progress drawable while the view is disabled.
	 */
	private float disabledAlpha;
	
	/**
	 * Reads no attributes, so the thumb stays null and nothing is drawn for it, and disabledAlpha
	 * stays 0, which makes a disabled progress drawable fully transparent.
	 */
	public AbsVerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Index 0 of the SEEK_BAR attributes is the thumb drawable and index 1 its offset.
		TypedArray array = context.obtainStyledAttributes(attrs, Styleables.SEEK_BAR, defStyle, 0);
		Drawable thumb = array.getDrawable(0);
		if (thumb != null) {
			// The callback routes the thumb's invalidation requests to this view, and
			// verifyDrawable accepts them.
			thumb.setCallback(this);
			thumbOffset = thumb.getIntrinsicHeight() / 2;
		}
		this.thumb = thumb;
		invalidate();
		thumbOffset = array.getDimensionPixelOffset(1, thumbOffset);
		invalidate();
		array.recycle();

		// Go obtain the disabled alpha value
		array = context.obtainStyledAttributes(attrs, Styleables.DISABLED_ALPHA, 0, 0);
		// With the default 0.5 a disabled progress drawable gets alpha (int)(255 * 0.5) = 127.
		disabledAlpha = array.getFloat(0, 0.5f);
		array.recycle();
	}

	void onStartTrackingTouch() {
	}

	void onStopTrackingTouch() {
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == thumb || super.verifyDrawable(who);
	}

	/**
	 * Added to the computed progress only when a touch lands inside the padded area, not when it
	 * is clamped to 0 or to the maximum.
	 */
	float offset;
	/**
	 * When false, onTouchEvent returns false and progress ignores touches.
	 */
	boolean trackTouchEnabled = true;

	/**
	 * Travel is the padded height minus the thumb height plus twice thumbOffset; the top is (1 -
	 * scale) of that, so full progress puts the thumb at the top. Example: height 200, padding 10
	 * and 10, thumb 40, offset 20 gives 180; scale 0.5 gives top 90. Integer.MIN_VALUE as offset
	 * keeps the current left and right bounds.
	 */
	private void positionThumb(int height, Drawable thumb, float scale, int offset) {
		int available = height - paddingTop - paddingBottom;

		final int thumbWidth = thumb.getIntrinsicWidth();
		final int thumbHeight = thumb.getIntrinsicHeight();
		available -= thumbHeight;
		available += thumbOffset * 2;

		// progress grows upwards, so the top of the thumb moves towards 0
		int thumbPos = (int) ((1.0f - scale) * available);

		int leftBound, rightBound;
		if (offset == Integer.MIN_VALUE) {
			Rect oldBounds = thumb.getBounds();
			leftBound = oldBounds.left;
			rightBound = oldBounds.right;
		} else {
			leftBound = offset;
			rightBound = offset + thumbWidth;
		}

		// setBounds(left, top, right, bottom) - hence the weird values
		if (thumbPos == 0) {
			thumbPos = thumbPos + 7;
			thumb.setBounds(leftBound, 7, rightBound, thumbPos + (thumbHeight));
		} else {
			thumb.setBounds(leftBound, thumbPos, rightBound, thumbPos + (thumbHeight));
		}
	}

	/**
	 * y is measured up from the bottom edge. Example: height 200, padding 10 each, event y 100
	 * gives y 100 and scale (100 - 10) / 180 = 0.5, so with max 100 progress becomes offset + 50.
	 * Touches below the bottom padding give 0 and touches above the top padding give max.
	 */
	private void updateFromTouch(MotionEvent event) {
		int height = getHeight();

		int available = height - paddingTop - paddingBottom;
		int y = height - (int) event.getY();
		float scale;
		float progress = 0;
		if (y < paddingBottom) {
			scale = 0;
		} else if (y > height - paddingTop) {
			scale = 1;
		} else {
			scale = (float) (y - paddingBottom) / (float) available;
			progress = offset;
		}

		final int range = getMax();
		progress += scale * range;

		setProgress((int) progress, true);
	}

	@Override
	void updateThumb(float scale, boolean fromUser) {
		Drawable thumb = this.thumb;

		if (thumb != null) {
			// Positions within a height 5 px smaller than the view. MIN_VALUE keeps the horizontal
			// bounds that onSizeChanged chose.
			positionThumb(getHeight() - 5, thumb, scale, Integer.MIN_VALUE);

			// Since we draw translated, the drawable's bounds that it signals
			// for invalidation won't be the actual bounds we want invalidated,
			// so just invalidate this whole view.
			invalidate();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Up adds keyStep while progress is below max and down subtracts it while above 0. At
		// those limits, and for any other key, the event goes to the superclass.
		boolean handled = true;
		final int progress = getProgress();
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP: {
			if (progress < getMax()) {
				setProgress(progress + keyStep, true);
				return handled;
			}
		}
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN: {
			if (progress > 0) {
				setProgress(progress - keyStep, true);
				return handled;
			}
		}
			break;

		default:
			break;
		}
		handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable thumb = this.thumb;

		// Width is the thumb's intrinsic width plus horizontal padding, and height is the track's
		// intrinsic height clamped to [minHeight, maxHeight] plus vertical padding. Both inner
		// sizes stay 0 when there is no progress drawable.
		int dw = 0;

		if (thumb != null) {
			dw = thumb.getIntrinsicWidth();
		}

		int innerWidth = 0;
		int innerHeight = 0;
		Drawable track = getProgressDrawable();
		if (track != null) {
			int thickness = Math.min(maxWidth, track.getIntrinsicWidth());
			thickness = Math.max(minWidth, thickness);
			innerWidth = Math.max(dw, 0);
			innerHeight = Math.max(minHeight, Math.min(maxHeight, track.getIntrinsicHeight()));
		}
		final int w = innerWidth + (paddingLeft + paddingRight);
		final int h = innerHeight + (paddingTop + paddingBottom);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Drawable track = getProgressDrawable();
		Drawable thumb = this.thumb;

		int thumbWidth;
		if (thumb == null) {
			thumbWidth = 0;
		} else {
			thumbWidth = thumb.getIntrinsicWidth();
		}
		
		// Track thickness is the padded width, capped at maxWidth.
		int trackThickness = Math.min(maxWidth, w - paddingRight - paddingLeft);

		float scale;

		final int max = getMax();
		if (max > 0) {
			scale = (float) getProgress() / (float) max;
		} else {
			scale = 0;
		}

		// A thumb wider than the track is moved left by half the difference and the track is inset
		// by the same amount. Example: thumb 30, track 20 gives a gap of 5, so the thumb spans
		// -5..25.
		if (thumbWidth > trackThickness) {
			final int gapForCentering =  ((thumbWidth - trackThickness) / 2);

			if (thumb != null) {
				positionThumb(h, thumb, scale, gapForCentering * -1);
			}
			
			if (track != null) {
				// shrink track to show thumb fully
				track.setBounds(gapForCentering, 0, w - paddingRight - paddingLeft - gapForCentering, h - paddingBottom - paddingTop);
			}
		} else {
			if (track != null) {
				// Otherwise the track is inset 4 px on every side and the thumb is centred.
				// Example: track 40, thumb 20 gives a gap of 10, so the thumb spans 10..30.
				track.setBounds(4, 4, w - paddingRight - paddingLeft - 4, h - paddingBottom - paddingTop - 4);
			}
			
			final int gap = (trackThickness - thumbWidth) / 2;
			if (thumb != null) {
				positionThumb(h, thumb, scale, gap);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		// Consumes every event while enabled. Down presses the view and starts tracking. Move asks
		// the parent not to intercept, so a scrolling container cannot take over the drag. Up
		// applies the final position, then falls through to the cancel handling.
		if (trackTouchEnabled && isEnabled()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPressed(true);
				onStartTrackingTouch();
				updateFromTouch(event);
				break;
				
			case MotionEvent.ACTION_MOVE:
				updateFromTouch(event);
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				break;
				
			case MotionEvent.ACTION_UP:
				updateFromTouch(event);
				// falls through
			case MotionEvent.ACTION_CANCEL:
				onStopTrackingTouch();
				setPressed(false);
				invalidate();
				break;

			default:
				break;
			}
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		Drawable prog = getCurrentDrawable();
		if (prog != null) {
			// Applied to getCurrentDrawable on every state change, so re-enabling restores alpha
			// 255.
			prog.setAlpha(isEnabled() ? 255 : (int) (255 * disabledAlpha));
		}

		Drawable thumb = this.thumb;
		if (thumb != null && thumb.isStateful()) {
			int[] state = getDrawableState();
			thumb.setState(state);
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Drawable thumb = this.thumb;
		if (thumb != null) {
			canvas.save();
			// Thumb bounds are relative to the padded content area; the extra -thumbOffset centres
			// the thumb on its progress position.
			canvas.translate(paddingLeft, paddingTop - thumbOffset);
			thumb.draw(canvas);
			canvas.restore();
		}
	}

    @Override
    public final synchronized void setProgress(int progress) {
    	super.setProgress(progress);
    	
        // Only this one-argument overload recalculates keyStep. Example: max 1000 with keyStep 1
        // gives 1000 / 1 > 20, so keyStep becomes round(50) = 50. With max 10 the test fails and
        // keyStep stays 1. The result is at least 1.
        if (keyStep == 0 || getMax() / keyStep > 20) {
            int newKeyStep = Math.max(1, Math.round((float) getMax() / 20));
            keyStep = Integer.signum(newKeyStep) * newKeyStep;
        }
    }
}
