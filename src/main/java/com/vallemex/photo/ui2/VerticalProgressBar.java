/*
 * Keeps a progress, a secondary progress and a max, clamps both progress values into 0..max, and
 * turns each into the level of a drawable so the drawable itself renders the fill. The constructor
 * reads styled attributes and feeds them through the same setters used at run time. Each setter
 * that changes a value calls refreshProgress, which sets the level at once on the thread that
 * built the view and otherwise posts a PendingProgressUpdate to the view's queue. onDraw draws
 * that drawable offset by the padding, and instance state carries the two progress values but not
 * max.
 */
package com.vallemex.photo.ui2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.vallemex.photo.Styleables;

/**
 * Progress bar whose progress grows from the bottom to the top. The progress drawable's level
 * follows progress/max (0..10000); a LayerDrawable has its android.R.id.progress and
 * android.R.id.secondaryProgress layers set separately. Subclasses position a thumb in
 * updateThumb.
 */
public class VerticalProgressBar extends View {

	private static final int MAX_LEVEL = 10000;

	/** Copies of the view padding, kept in step by setPadding. */
	int paddingLeft, paddingTop, paddingRight, paddingBottom;
	/**
	 * Fallback sizes in pixels, replaced when the styled attributes set them.
	 */
	int minWidth = 24, maxWidth = 48, minHeight = 24, maxHeight = 48;
	/** Set when attached to a window. */
	ViewParent parent;
	/** A finished PendingProgressUpdate kept for reuse by the next update from another thread. */
	PendingProgressUpdate pendingUpdate;

	private int progress;
	private int secondaryProgress;
	private int max = 100;
	private Drawable progressDrawable;
	/**
	 * Id of the thread that ran the constructor; refreshProgress treats that thread as the UI
	 * thread and posts from any other.
	 */
	private final long uiThreadId;

	public VerticalProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyle);
	}

	public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		uiThreadId = Thread.currentThread().getId();
		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();

		// Order matters below: the drawable is set first so later refreshes have a drawable to set
		// levels on, and max is set before progress so progress is clamped to the styled max. With
		// max 200 and progress 150 in XML, setting progress first would clamp it to the default
		// 100.
		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.PROGRESS_BAR, defStyle, 0);
		Drawable drawable = a.getDrawable(Styleables.PROGRESS_BAR_PROGRESS_DRAWABLE);
		if (drawable != null) {
			setProgressDrawable(drawable);
		}
		minWidth = a.getDimensionPixelSize(Styleables.PROGRESS_BAR_MIN_WIDTH, minWidth);
		maxWidth = a.getDimensionPixelSize(Styleables.PROGRESS_BAR_MAX_WIDTH, maxWidth);
		minHeight = a.getDimensionPixelSize(Styleables.PROGRESS_BAR_MIN_HEIGHT, minHeight);
		maxHeight = a.getDimensionPixelSize(Styleables.PROGRESS_BAR_MAX_HEIGHT, maxHeight);
		setMax(a.getInt(Styleables.PROGRESS_BAR_MAX, max));
		// A styled progress of 0 equals the current field, so no refresh runs for it.
		setProgress(a.getInt(Styleables.PROGRESS_BAR_PROGRESS, progress));
		setSecondaryProgress(a.getInt(Styleables.PROGRESS_BAR_SECONDARY_PROGRESS, secondaryProgress));
		a.recycle();
	}

	public Drawable getProgressDrawable() {
		return progressDrawable;
	}

	public void setProgressDrawable(Drawable d) {
		// The old drawable's callback is cleared so it stops invalidating this view; the new one
		// gets this view as its callback, which verifyDrawable accepts. postInvalidate works from
		// any thread.
		if (progressDrawable != null && progressDrawable != d) {
			progressDrawable.setCallback(null);
		}
		if (d != null) {
			d.setCallback(this);
		}
		progressDrawable = d;
		postInvalidate();
	}

	/**
	 * The drawable drawn for the progress; there is no indeterminate mode, so it is the progress
	 * drawable.
	 */
	Drawable getCurrentDrawable() {
		return progressDrawable;
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == progressDrawable || super.verifyDrawable(who);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (progressDrawable != null && progressDrawable.isStateful()) {
			progressDrawable.setState(getDrawableState());
		}
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		// onDraw translates by these copies, so they must follow every padding change.
		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();
	}

	/**
	 * Sets the level of the layer with the given id (or of the whole drawable when it has no such
	 * layer) to progress/max; for android.R.id.progress the thumb follows.
	 */
	void doRefreshProgress(int id, int progress, boolean fromUser) {
		// A max of 0 gives scale 0 instead of dividing by zero. Example: progress 30 of max 100
		// gives scale 0.3 and level 3000; progress 100 gives level 10000.
		float scale = max > 0 ? (float) progress / (float) max : 0;
		final Drawable d = getCurrentDrawable();
		if (d != null) {
			Drawable layer = null;
			if (d instanceof LayerDrawable) {
				// With a LayerDrawable only the matching layer moves, so the two progress values
				// fill independently; without one, both ids set the level of the whole drawable.
				layer = ((LayerDrawable) d).findDrawableByLayerId(id);
			}
			final int level = (int) (scale * MAX_LEVEL);
			(layer != null ? layer : d).setLevel(level);
		} else {
			// With no drawable there is no level to set; the view is only redrawn.
			invalidate();
		}
		if (id == android.R.id.progress) {
			// Only the main progress moves the thumb; secondary progress never calls updateThumb.
			updateThumb(scale, fromUser);
		}
	}

	/**
	 * Called with scale 0..1 whenever the progress changes.
	 */
	void updateThumb(float scale, boolean fromUser) {
	}

	private synchronized void refreshProgress(int id, int progress, boolean fromUser) {
		// On the constructing thread the level is set directly; from any other thread the update
		// is posted so it runs on the view's thread.
		if (uiThreadId == Thread.currentThread().getId()) {
			doRefreshProgress(id, progress, fromUser);
		} else {
			PendingProgressUpdate r;
			// A kept update object is taken and the field cleared before it is reused, so two
			// posts never share one object; otherwise a new one is made.
			if (pendingUpdate != null) {
				r = pendingUpdate;
				pendingUpdate = null;
				r.update(id, progress, fromUser);
			} else {
				r = new PendingProgressUpdate(this, id, progress, fromUser);
			}
			post(r);
		}
	}

	public synchronized void setProgress(int progress) {
		setProgress(progress, false);
	}

	synchronized void setProgress(int progress, boolean fromUser) {
		// Values are clamped to 0..max, and an unchanged value causes no refresh.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		if (progress != this.progress) {
			this.progress = progress;
			refreshProgress(android.R.id.progress, this.progress, fromUser);
		}
	}

	private synchronized void setSecondaryProgress(int secondaryProgress) {
		if (secondaryProgress < 0) {
			secondaryProgress = 0;
		}
		if (secondaryProgress > max) {
			secondaryProgress = max;
		}
		if (secondaryProgress != this.secondaryProgress) {
			this.secondaryProgress = secondaryProgress;
			refreshProgress(android.R.id.secondaryProgress, this.secondaryProgress, false);
		}
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * Negative values count as 0; a progress above the new max is lowered to it.
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			max = 0;
		}
		// A new max changes the scale even when progress stays, so the main progress is refreshed
		// anyway: progress 50 goes from level 5000 at max 100 to 2500 at max 200.
		if (max != this.max) {
			this.max = max;
			postInvalidate();
			if (progress > max) {
				progress = max;
			}
			refreshProgress(android.R.id.progress, progress, false);
		}
	}

	/**
	 * The position methods are aliases for progress and max.
	 */
	public int getPosition() {
		return getProgress();
	}

	public void setPosition(int position) {
		setProgress(position);
	}

	public int getMaxPosition() {
		return getMax();
	}

	public void setMaxPosition(int max) {
		setMax(max);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		parent = getParent();
	}

	/**
	 * Synchronized like the setters, so a draw does not interleave with a progress change.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable d = getCurrentDrawable();
		if (d != null) {
			canvas.save();
			// Only the left and top padding move the drawing origin.
			canvas.translate(paddingLeft, paddingTop);
			d.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// max is not saved, so on restore the saved progress is clamped by whatever max the view
		// has then.
		SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.progress = progress;
		ss.secondaryProgress = secondaryProgress;
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The cast needs the state produced by onSaveInstanceState.
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		setProgress(ss.progress);
		setSecondaryProgress(ss.secondaryProgress);
	}

	static class SavedState extends View.BaseSavedState {
		int progress;
		int secondaryProgress;

		SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Reads in the same order writeToParcel writes: progress, then secondary progress.
		 */
		SavedState(Parcel in) {
			super(in);
			progress = in.readInt();
			secondaryProgress = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(progress);
			out.writeInt(secondaryProgress);
		}

		/**
		 * A Parcelable class needs a public static CREATOR for the framework to rebuild it from a
		 * parcel.
		 */
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
	}
}
