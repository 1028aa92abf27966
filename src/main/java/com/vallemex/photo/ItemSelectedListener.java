/*
 * Keeps RecentImageViewActivity's position in step with the adapter view's selection, and logs the
 * selection in debug builds.
 */
package com.vallemex.photo;

import android.view.View;
import android.widget.AdapterView;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

/**
 * Hides the bottom bar and shows the image at the newly selected position.
 */
final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final RecentImageViewActivity activity;
	
	ItemSelectedListener(RecentImageViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		// The bar is hidden on each selection change; nothing in this listener shows it again.
		activity.bottomBar.setVisibility(View.GONE);
		if (AppConfig.DEBUG) {
			Logger.logError(RecentImageViewActivity.TAG, Logger.logTag, "ID : " + parent.getClass().getSimpleName());
			Logger.logError(RecentImageViewActivity.TAG, Logger.logTag, "ID : " + position);
		}
		// Updated before updatePositionLabel is called.
		activity.position = position;
		activity.updatePositionLabel();
	}

	/**
	 * When the selection is cleared, position and the bottom bar are left unchanged.
	 */
	@Override
	public final void onNothingSelected(AdapterView parent) {}
}
