/*
 * Checks the bandwidth quota on a background thread, then on the UI thread shows a short error
 * toast when the check reports that no bandwidth is left.
 */
package com.vallemex.photo;

import android.os.AsyncTask;

import com.vallemex.photo.api.StorageQuotaChecker;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

final class BandwidthQuotaTask extends AsyncTask {

	final RecentActivity activity;

	private BandwidthQuotaTask(RecentActivity recentactivity) {
		super();
		activity = recentactivity;
	}

	/**
	 * The byte argument only selects this constructor, and its value is ignored.
	 */
	BandwidthQuotaTask(RecentActivity recentactivity, byte unused) {
		this(recentactivity);
	}

	private Boolean checkBandwidthQuota() {
		Boolean flag;
		try {
			StorageQuotaChecker.newInstance();
			flag = Boolean.valueOf(StorageQuotaChecker.hasBandwidth(activity.getContext()));
		}
		catch(Exception exception) {
			flag = Boolean.valueOf(true);
			Logger.logError(RecentActivity.TAG, Logger.logTag, ExceptionUtil.toLogString(exception));
		}
		return flag;
	}

	@Override
	protected final Object doInBackground(Object params[])
	{
		return checkBandwidthQuota();
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		if(!((Boolean)obj).booleanValue())
			ToastUtil.showShort(activity.getContext(), activity.getString(R.string.error_bandwidth_quota));
	}
}
