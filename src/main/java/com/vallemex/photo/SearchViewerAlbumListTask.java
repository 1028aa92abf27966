/*
 * Loads the user's albums on a background thread and turns them into radio buttons in the group
 * passed in. Each button goes into activity.albumButtons and is mapped to its AlbumVO in
 * activity.albumButtonMap, so a checked button can be traced back to its album. If the session
 * cannot be restored, the user is sent to SplashActivity instead. A null list with a valid session
 * changes nothing.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class SearchViewerAlbumListTask extends AsyncTask<Void, Void, ArrayList> {
	final SearchResultImageViewActivity activity;

	public SearchViewerAlbumListTask(SearchResultImageViewActivity activity, RadioGroup rg) {
		
		this.activity = activity;
		radioGroup = rg;
	}
	private RadioGroup radioGroup;

	/**
	 * Offline gives a network-error toast and null; a failed DrawerApi call is logged and also
	 * gives null.
	 */
	private ArrayList fetchAlbumList() {
		ArrayList result = null;
		if (!NetworkUtils.isAnyNetworkConnected(activity.context)) {
			ToastUtil.showShort(activity.context,
					activity.getString(R.string.error_network));
		} else {
			try {
				result = DrawerApi.getInstance().listDrawers(
						activity.context);
			} catch (Exception e) {
				Logger.logError(SearchResultImageViewActivity.TAG, Logger.logTag,
						ExceptionUtil.getStackTraceString(e));
			}
		}
		return result;
	}

	@Override
	protected ArrayList doInBackground(Void... params) {
		return fetchAlbumList();
	}

	@Override
	protected void onPostExecute(ArrayList result) {
		if (!AuthSession.restoreSession(activity.context)) {
			try {
				ToastUtil.showShort(activity.context,
						activity.getString(R.string.error_etc));
				activity.startActivity(new Intent(activity.context,
						SplashActivity.class));
			} catch (Exception e) {
				Logger.logError(SearchResultImageViewActivity.TAG, Logger.logTag,
						ExceptionUtil.getStackTraceString(e));
			}
		} else if (result != null) {
			
			if(AppConfig.DEBUG){
				Logger.logDebug(SearchResultImageViewActivity.TAG, Logger.logTag, "RESULT : "+ result.toString());
			}
			
			// Both collections are replaced on each successful load, so they hold only this
			// result's buttons.
			activity.albumButtons = new ArrayList<RadioButton>();
			activity.albumButtonMap = new HashMap<RadioButton, AlbumVO>();
			
			for (int i = 0; i < result.size(); i++) {
				RadioButton rb = new RadioButton(
						activity.context);
				rb.setText(((AlbumVO) result.get(i)).drawerName);
				activity.albumButtons.add(rb);
				activity.albumButtonMap.put(rb, (AlbumVO) result.get(i));
				// Index i inserts the albums in list order ahead of any views already in the
				// group.
				radioGroup.addView(rb, i);
			}
		}
	}
}
