package com.vallemex.photo;

/**
 * Attribute sets read with obtainStyledAttributes by the vertical seek bar classes. Each array
 * holds framework attributes sorted by id, and a value is read at the index of its attribute.
 */
public final class Styleables {

	/** thumb (index 0), thumbOffset (index 1). */
	public static final int[] SEEK_BAR = {
		android.R.attr.thumb,
		android.R.attr.thumbOffset
	};

	/** disabledAlpha (index 0). */
	public static final int[] DISABLED_ALPHA = {
		android.R.attr.disabledAlpha
	};

	/** The progress bar attributes that VerticalProgressBar reads; indexes below. */
	public static final int[] PROGRESS_BAR = {
		android.R.attr.maxWidth,
		android.R.attr.maxHeight,
		android.R.attr.max,
		android.R.attr.progress,
		android.R.attr.secondaryProgress,
		android.R.attr.progressDrawable,
		android.R.attr.minWidth,
		android.R.attr.minHeight
	};
	public static final int PROGRESS_BAR_MAX_WIDTH = 0;
	public static final int PROGRESS_BAR_MAX_HEIGHT = 1;
	public static final int PROGRESS_BAR_MAX = 2;
	public static final int PROGRESS_BAR_PROGRESS = 3;
	public static final int PROGRESS_BAR_SECONDARY_PROGRESS = 4;
	public static final int PROGRESS_BAR_PROGRESS_DRAWABLE = 5;
	public static final int PROGRESS_BAR_MIN_WIDTH = 6;
	public static final int PROGRESS_BAR_MIN_HEIGHT = 7;

	private Styleables() {
	}
}
