package com.vallemex.photo.ui2;

// PendingProgressUpdate contains info for a pending update for a progress bar
final class PendingProgressUpdate implements Runnable {
	private int progress;
	private int secondProgress;
	private boolean animate;

	final VerticalProgressBar bar;

	PendingProgressUpdate(VerticalProgressBar mProgressBar, int progress, int secondProgress, boolean animate) {
		this.bar = mProgressBar;

		this.progress = progress;
		this.secondProgress = secondProgress;
		this.animate = animate;
	}

	/**
	 * Lets a queued instance take the latest values before it runs.
	 */
	public final void update(int progress, int secondProgress, boolean animate) {
		this.progress = progress;
		this.secondProgress = secondProgress;
		this.animate = animate;
	}

	@Override
	public final void run() {
		this.bar.doRefreshProgress(progress, secondProgress, animate);
		// Stores itself back on the bar after running, so the next update can reuse it.
		this.bar.pendingUpdate = this;
	}
}
