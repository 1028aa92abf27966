/*
 * Keeps activity.selectedAlbum in step with the album radio buttons by scanning them for a checked
 * one and looking it up in albumButtonMap.
 */
package com.vallemex.photo;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

import java.util.Iterator;

final class SearchViewerAlbumCheckedListener implements RadioGroup.OnCheckedChangeListener {
	
	final SearchResultImageViewActivity activity;
	
	SearchViewerAlbumCheckedListener(SearchResultImageViewActivity activity) {
		this.activity = activity;
    }

	@Override
    public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
		// A real selection, as opposed to the -1 sent when the group is cleared, empties the
		// new-album name box, so a picked album and a typed name are not both pending.
		if(checkedId != -1)
			activity.albumNameEdit.setText("");
		// Before the buttons and map exist, the method stops here and leaves selectedAlbum
		// unchanged.
		if(activity.albumButtons == null || activity.albumButtonMap == null) {
			return;
		}
		
		activity.selectedAlbum = null;
		Iterator<RadioButton> iter = activity.albumButtons.iterator();
		while(iter.hasNext()) {
			RadioButton rb = iter.next();
			// If several buttons are checked, the last in list order wins. If none is checked,
			// selectedAlbum stays null.
			if(rb.isChecked()) {
				activity.selectedAlbum = activity.albumButtonMap.get(rb);
			}
		}
		if(AppConfig.DEBUG) {
			Logger.logDebug(SearchResultImageViewActivity.TAG, Logger.logTag, "checked value is " + activity.selectedAlbum);
		}
	}

}
