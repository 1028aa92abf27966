/*
 * A Runnable that carries one progress refresh for a VerticalProgressBar. update() overwrites its
 * values so the same object can be posted again. run applies the values through the bar's
 * doRefreshProgress.
 */
package com.vallemex.photo.ui2;

// PendingProgressUpdate contains info for a pending update for a progress bar
final class PendingProgressUpdate implements Runnable {
	private int id;
	private int progress;
	private boolean fromUser;

	final VerticalProgressBar bar;

	PendingProgressUpdate(VerticalProgressBar progressBar, int id, int progress, boolean fromUser) {
		this.bar = progressBar;

		this.id = id;
		this.progress = progress;
		this.fromUser = fromUser;
	}

	public final void update(int id, int progress, boolean fromUser) {
		this.id = id;
		this.progress = progress;
		this.fromUser = fromUser;
	}

	@Override
	public final void run() {
		this.bar.doRefreshProgress(id, progress, fromUser);
		// After refreshing, the object stores itself in the bar's pendingUpdate field.
		this.bar.pendingUpdate = this;
	}
}
