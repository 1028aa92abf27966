/*
 * Fetches year/month entries from TimelineClient in the background. Then, on the UI thread, it
 * keeps only months later than the current month one year ago and points RecentActivity at the
 * last entry kept. If the session cannot be restored it starts SplashActivity instead. If nothing
 * is fetched or nothing survives the filter, it only dismisses the progress dialog. Otherwise it
 * replaces timeList, sets the seek bar's range and position, rebuilds keyPositions from year-month
 * keys to list indices, and finally calls setYearMonth and refresh.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.TimelineClient;
import com.vallemex.photo.model.TimeVO;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DateUtils;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

final class FilterDatesTask extends AsyncTask {

	final RecentActivity activity;
	
	private FilterDatesTask(RecentActivity activity) {
		this.activity = activity;
	}
	
	FilterDatesTask(RecentActivity activity, byte unused) {
		this(activity);
	}
	
	/**
	 * Returns null when fetchToc throws, and onPostExecute handles that the same as an empty list.
	 */
	private ArrayList fetchDates() {
		ArrayList list = null;
		try {
			list = TimelineClient.create().fetchToc(activity.getContext());
		} catch (Exception e) {
			Logger.logError(RecentActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
		}
		return list;
	}
	
	/**
	 * Builds two yyyyMM integers and keeps the entry only if its value is strictly greater than
	 * the value for the current month one year back. For example, with a base of 202009, year 2020
	 * month 8 becomes 202009 and is dropped, while month 9 becomes 202010 and is kept.
	 */
	private synchronized boolean isAfterBaseDate(int year, int month) {
		boolean flag = true;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.YEAR, -1);
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
			int baseTime = Integer.parseInt(formatter.format(calendar.getTime()));
			// The month is treated as 0-based, so 0..11 is shifted to 1..12 before formatting.
			int dataTime = month + 1;
			// Months below 10 get a leading zero so that year 2020 month 8 gives 202009, not
			// 20209, which keeps the number comparable with baseTime.
			if (dataTime < 10) {
				dataTime = Integer.parseInt(year + "0" + dataTime);
			} else {
				dataTime = Integer.parseInt(year + "" + dataTime);
			}
			
			if (AppConfig.DEBUG) {
				Logger.logInfo(RecentActivity.TAG, Logger.logTag, "base time : " + baseTime + ", data : " + dataTime);
			}
			
			// An equal value counts as too old, so the month exactly one year back is dropped.
			if (baseTime >= dataTime) {
				flag = false;
			}
		} catch (Exception e) {
			// A formatting or parse failure drops the entry instead of keeping it.
			flag = false;
			Logger.logError(RecentActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
		}
		return flag;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchDates();
	}
	
	@Override
	@SuppressWarnings("all")
	protected final void onPostExecute(Object param) {
		ArrayList<TimeVO> dates = (ArrayList<TimeVO>) param;
		// The session is checked before the fetched data is used. If it cannot be restored, a
		// toast is shown, the splash screen is started and the activity's lists stay as they are.
		if (!AuthSession.restoreSession(activity.getContext())) {
			try {
				ToastUtil.showShort(activity.getContext(), activity.getString(R.string.error_etc));
				Intent intent = new Intent(activity.getContext(), SplashActivity.class);
				activity.startActivity(intent);
				return;
			} catch (Exception e) {
				Logger.logError(RecentActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
			}
			return;
		}

		// A null list here also covers a fetchToc call that threw.
		if (dates == null || dates.size() == 0) {
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			return;
		}
		
		ArrayList<TimeVO> kept = new ArrayList<TimeVO>();
		
		for (int i=0; i<dates.size(); i++) {
			TimeVO vo = dates.get(i);
			if (isAfterBaseDate(vo.year, vo.month)) {
				kept.add(vo);
			}
		}
		// No month within the last year is handled like an empty fetch.
		if (kept.size() == 0) {
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			return;
		}
		activity.timeList = kept;
		// The last kept entry is chosen for the seek bar's maximum and position and for currentPosition.
		int position = activity.timeList.size() - 1;
		
		// kept is non-empty at this point, so position is at least 0 and is a valid index for the
		// calls below.
		activity.scrollBar.setMaxPosition(position);
		activity.scrollBar.setProgress(position);
		activity.currentPosition = position;
		
		// Cleared first so keys from an earlier fetch cannot point past the new list.
		activity.keyPositions.clear();
		for(int i=0; i<activity.timeList.size(); i++) {
			if (AppConfig.DEBUG) {
				Logger.logWarn(RecentActivity.TAG, Logger.logTag, DateUtils.formatYearMonth(activity.timeList.get(i).year, activity.timeList.get(i).month) + "-->" + i);
			}
			// If two entries format to the same key, the later index wins because put overwrites.
			activity.keyPositions.put(DateUtils.formatYearMonth(activity.timeList.get(i).year, activity.timeList.get(i).month), i);
		}
		
		activity.setYearMonth(activity.timeList.get(position).year, activity.timeList.get(position).month);
		activity.refresh();
	}
}
