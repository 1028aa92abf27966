/*
 * Handles RecentActivity's vertical seek bar. Progress changes are only logged in debug builds.
 * When a drag ends, the bar's position is passed to showPhoto, and then the activity refreshes if
 * a network is connected or shows an error toast if not.
 */
package com.vallemex.photo;

import com.vallemex.photo.ui2.ProgressListener;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.ui2.VerticalSeekBar;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;

final class SeekBarChangeHandler implements ProgressListener {
	
	final RecentActivity activity;
	
	private SeekBarChangeHandler(RecentActivity activity) {
		this.activity = activity;
	}
	
	SeekBarChangeHandler(RecentActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final void onProgressChanged(int progress) {
		if (AppConfig.DEBUG) {
			Logger.logDebug(RecentActivity.TAG, Logger.logTag, "onProgressChanged:------------->" + progress);
		}
	}

	@Override
	public final void onStopTrackingTouch(VerticalSeekBar seekBar) {
		try {
			int position = seekBar.getPosition();
			if (AppConfig.DEBUG) {
				Logger.logDebug(RecentActivity.TAG, Logger.logTag, "SEEKBAR POSITION : " + position);
			}
			// Runs before the network check, so the chosen position is shown even when offline.
			activity.showPhoto(position, false);
			if (!NetworkUtils.isAnyNetworkConnected(activity.getContext())) {
				ToastUtil.showShort(activity.getContext(), activity.getString(R.string.error_network));
			} else {
				activity.refresh();
			}
		} catch (Exception e) {
			// Exceptions are logged and swallowed so none propagate back into the seek bar.
			Logger.logError(RecentActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
		}
	}
}
