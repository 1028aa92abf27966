/*
 * Fetches one page of phrase search results off the main thread and merges them into the static
 * SearchResultActivity.resultAdapter shown in the grid. The constructor runs on the calling thread
 * and sets the page offset on the activity. onPreExecute shows the small progress bar for later
 * pages, and doInBackground queries with that offset. onPostExecute checks the session, replaces
 * or extends the adapter, then updates the count and clears pagingInProgress so another page may
 * be requested.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.vallemex.photo.adapter.SearchResultGridAdapter;
import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.FileSearchClient;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.model.SearchVOBox;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.StringUtils;

final class SearchListTask extends AsyncTask<String, Integer, SearchVOBox> {
	
	final SearchResultActivity activity;
	
	public SearchListTask(SearchResultActivity activity, int pageIndex) {
		this.activity = activity;
		
		// Page 0 starts a fresh search: the adapter is dropped and a blocking dialog is shown.
		// Later pages skip to an offset; for example, page 2 with pageSize 20 gives loadedCount
		// 40.
		activity.page = pageIndex;
		if(activity.page > 0) {
			activity.loadedCount = activity.page * activity.pageSize;
		} else {
			SearchResultActivity.resultAdapter = null;
			activity.progressDialog = DialogUtil.createDialog(activity.getContext(), "", "Loading...", true);
			if(activity.progressDialog != null) {
				activity.progressDialog.show();
			}
			
			activity.loadedCount = 0;
		}
    }

	private SearchVOBox loadSearchPage() {
		
		SearchVOBox taskResult = null;
		
		if(AppConfig.DEBUG) {
			Logger.logDebug(SearchResultActivity.TAG, Logger.logTag, "GetSearchListTask's phrase=" + activity.phrase); 
		}
		// A blank phrase skips the request and returns null, which onPostExecute treats as nothing
		// to show.
		if(StringUtils.isBlank(activity.phrase)) {
			return taskResult;
		}
		
		try {
			// loadedCount is the number of items to skip and pageSize the number to fetch. Any
			// exception is logged and leaves the result null.
			taskResult = FileSearchClient.create().searchByPhrase(activity.getApplicationContext(),
																	activity.phrase, 
																	activity.loadedCount, 
																	activity.pageSize);
		} catch(Exception e) {
			if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			Logger.logError(SearchResultActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
		}
		return taskResult;
	}
	
	@Override
	protected final SearchVOBox doInBackground(final String... args) {
		return loadSearchPage();
	}
	
	@Override
	protected final void onPostExecute(final SearchVOBox results) {
		
		if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		
		// When the session cannot be restored, the user is sent to SplashActivity and the adapter
		// is left untouched.
		if(!AuthSession.restoreSession(activity.getContext())) {
			try {
				ToastUtil.showShort(activity.getContext(), activity.getString(R.string.error_etc));
				activity.startActivity(new Intent(activity.getContext(), SplashActivity.class));
			} catch(Exception e) {
				Logger.logError(SearchResultActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
			}
		} else {
			try {
				if(activity.progressBar != null) {
					activity.progressBar.setVisibility(View.GONE);
				}
				
				// Returning here still runs the finally block, so the count is refreshed and
				// paging is unlocked.
				if (results == null) {
	    			return;
	    		}
	    		if(AppConfig.DEBUG) {
	    			Logger.logDebug(SearchResultActivity.TAG, Logger.logTag, "list size=" + results.items.size());
	    		}
				
				activity.totalCount = results.totalCount;
				
				// A missing or empty adapter is replaced by one built from this page. Otherwise
				// each item is appended in order, followed by one change notification.
				if(SearchResultActivity.resultAdapter == null || SearchResultActivity.resultAdapter.getCount() == 0) {
					SearchResultActivity.resultAdapter = new SearchResultGridAdapter(activity.getApplicationContext(), results.items);
					activity.gridView.setAdapter(SearchResultActivity.resultAdapter);
				} else {
					
					String[] fileIds = new String[results.items.size()];
					for (int i=0; i<fileIds.length; i++) {
						fileIds[i] = ((SearchVO)results.items.get(i)).id;
					}
					
					for (int i=0; i<fileIds.length; i++) {
						SearchResultActivity.resultAdapter.add(results.items.get(i));
					}
					SearchResultActivity.resultAdapter.notifyDataSetChanged();
				}
			} catch(Exception e) {
				Logger.logError(SearchResultActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
			} finally {
				this.activity.updateResultCount();
				this.activity.pagingInProgress = false;
			}
		}
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if(activity.page > 0) {
			if(this.activity.progressBar != null) {
				this.activity.progressBar.setVisibility(View.VISIBLE);
			}
		}
	}
}
