/*
 * Fetches albums through DrawerApi in the background and turns each one into a RadioButton in the
 * given RadioGroup. The activity's radioButtons list and buttonAlbumMap are replaced, so the map
 * leads from a chosen button back to its AlbumVO. When offline or when the call fails, the result
 * is null and nothing changes.
 */
package com.vallemex.photo;

import android.os.AsyncTask;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class LoadAlbumsTask extends AsyncTask {

	final RecentActivity activity;
	
	/**
	 * Supplied by the caller. Buttons are inserted at indices 0..n-1, ahead of any views the group
	 * already holds.
	 */
	private RadioGroup radioGroup;
	
	public LoadAlbumsTask(RecentActivity activity, RadioGroup group) {
		this.activity = activity;
		this.radioGroup = group;
	}
	
	private ArrayList fetchAlbums() {
		ArrayList list = null;
		if (!NetworkUtils.isAnyNetworkConnected(activity.getContext())) {
			ToastUtil.showShort(activity.getContext(), activity.getString(R.string.error_network));
		} else {
			try {
				list = DrawerApi.getInstance().listDrawers(activity.getContext());
			} catch (Exception e) {
				Logger.logError(RecentActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
			}
		}
		return list;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchAlbums();
	}
	
	@Override
	protected final void onPostExecute(Object param) {
		ArrayList list = (ArrayList) param;
		if (list != null) {
			if (AppConfig.DEBUG) {
				Logger.logDebug(RecentActivity.TAG, Logger.logTag, list.toString());
			}
			
			// New collections are made on each run, but no views are removed from the group, so a
			// second run adds a second set of buttons.
			activity.radioButtons = new ArrayList<RadioButton>();
			activity.buttonAlbumMap = new HashMap<RadioButton, AlbumVO>();
			
			for (int i=0; i<list.size(); i++) {
				RadioButton btn = new RadioButton(activity.getContext());
				btn.setText(((AlbumVO) list.get(i)).drawerName);
				activity.radioButtons.add(btn);
				// Keyed by the button instance itself, so a lookup needs the same RadioButton
				// object that was added.
				activity.buttonAlbumMap.put(btn, list.get(i));
				radioGroup.addView(btn, i);
			}
		}
	}
}
