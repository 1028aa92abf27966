/*
 * Loads one page of photos for the month RecentActivity is showing and puts them into the shared
 * photo grid adapter. The constructor does the setup on the calling thread: it records the page,
 * computes startIndex and, for page 0, prepares the progress dialog with a loading title.
 * onPreExecute then shows that dialog for a first page, or the inline loadingView for later pages.
 * doInBackground searches from the first timeList month to the end of the current month.
 * onPostExecute either replaces the adapter or appends to it, and it clears loading on every path.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.vallemex.photo.adapter.PhotoLoader;
import com.vallemex.photo.adapter.RecentAdapter;
import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.FileSearchClient;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.model.SearchVOBox;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DateUtils;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.MonthUtils;

final class LoadPhotosTask extends AsyncTask {

	final RecentActivity activity;
	
	public LoadPhotosTask(RecentActivity activity, int pageIndex) {
		this.activity = activity;
		
		String loadingTitle = "Loading  " + MonthUtils.getMonthAbbreviation(activity.month) + "/" + activity.year + "...";
		MainTabActivity.updatePageInfo(activity.year, activity.month);
		this.activity.page = pageIndex;
		// Later pages start at page * pageSize; for example, page 2 with pageSize 30 starts at
		// item 60.
		if (this.activity.page > 0) {
			this.activity.startIndex = this.activity.page * this.activity.pageSize;
		} else {
			// Page 0 reuses an existing dialog, changing only its message, or creates a new one.
			if (this.activity.progressDialog != null) {
				this.activity.progressDialog.setMessage(loadingTitle);
			} else {
				this.activity.progressDialog = DialogUtil.createDialog(activity.getContext(), "", loadingTitle, true);
			}
			this.activity.startIndex = 0;
		}
	}
	
	private SearchVOBox loadPhotos() {
		SearchVOBox result = null;
		try {
			// Without timeList no date range can be built, so null is returned and onPostExecute
			// returns early.
			if (this.activity.timeList == null || this.activity.timeList.size() == 0) {
				return null;
			}
			
			// The range starts on the first day of the first timeList entry's month; month + 1
			// turns the 0-based month into 1..12.
			long startDate = DateUtils.parseFirstOfMonth(
					String.valueOf(this.activity.timeList.get(0).year),
					String.valueOf(this.activity.timeList.get(0).month + 1));
			long endDate = DateUtils.parseLastOfMonth(this.activity.year, this.activity.month);
			result = FileSearchClient.create().searchByDate(this.activity.getContext(), startDate, endDate, this.activity.startIndex, this.activity.pageSize);
		} catch (Exception e) {
			// A failed later page steps page back by one, so page again names the last page that
			// loaded.
			if (this.activity.page != 0) {
				this.activity.page -= 1;
			}
			if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
				this.activity.progressDialog.dismiss();
			}
			Logger.logError(RecentActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
		}
		return result;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return loadPhotos();
	}
	
	@Override
	protected final void onPostExecute(Object param) {
		SearchVOBox box = (SearchVOBox) param;
		try {
			if (AppConfig.DEBUG && box != null) {
				Logger.logDebug(RecentActivity.TAG, Logger.logTag, "RESULT : " + box.toString());
			}
			
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			
			// Re-enabled on every result, including a null box.
			activity.scrollBar.setEnabled(true);
			
			if (activity.loadingView != null) {
				activity.loadingView.setVisibility(View.GONE);
			}
			
			// Checked only after the dialog and loadingView are closed, so a lost session does not
			// leave them on screen.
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
			
			// A null box means the search threw or timeList was empty. The finally block below
			// still clears loading.
			if (box == null) {
				return;
			}
			
			// Started once for each page that returned a box.
			new BandwidthQuotaTask(activity, (byte) 0).execute(new String[]{""});
			
			if (AppConfig.DEBUG && box != null) {
				Logger.logDebug(RecentActivity.TAG, Logger.logTag, "list size=" + box.items.size());
			}
			
			activity.totalCount = box.totalCount;
			
			// A first page (startIndex 0), a missing adapter or an empty one gets a fresh adapter,
			// so a first page never appends to earlier items.
			if (RecentActivity.photoAdapter == null || RecentActivity.photoAdapter.getCount() == 0 || activity.startIndex == 0) {
				RecentActivity.photoAdapter = new RecentAdapter(activity.getApplicationContext(), box.items);
				activity.photoGrid.setAdapter(RecentActivity.photoAdapter);
			} else {
				if (AppConfig.DEBUG && box != null) {
					Logger.logDebug(RecentActivity.TAG, Logger.logTag, "list size=" + box.items.size());
				}
				
				String[] pids = new String[box.items.size()];
				for(int i=0; i<pids.length; i++) {
					pids[i] = ((SearchVO) box.items.get(i)).id;
				}
				
				for (Object vo : box.items) {
					RecentActivity.photoAdapter.add(vo);
				}
				// Needed after the adds so the grid redraws with the appended items.
				RecentActivity.photoAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Logger.logError(RecentActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
		} finally {
			// Placed in finally so loading is cleared on every path, including the early returns
			// and any exception above.
			activity.loading = false;
			if (activity.refreshDialog != null && activity.refreshDialog.isShowing()) {
				activity.refreshDialog.dismiss();
			}
		}
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		
		// A first page clears PhotoLoader's queue and shows the blocking dialog. The isShowing
		// check keeps an already visible dialog from being shown again.
		if (activity.startIndex == 0 && activity.progressDialog != null && !activity.progressDialog.isShowing()) {
			PhotoLoader.clearQueue();
			activity.progressDialog.show();
		} else if (activity.startIndex != 0 && activity.loadingView != null) {
			activity.loadingView.setVisibility(View.VISIBLE);
		}
	}
}
