/*
 * Tracks the gallery selection in the image viewer: each newly selected item hides the bottom bar,
 * becomes activity.position and refreshes the title.
 */
package com.vallemex.photo;

import android.view.View;
import android.widget.AdapterView;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

final class SearchViewerItemSelectedListener implements AdapterView.OnItemSelectedListener {
	
	final SearchResultImageViewActivity activity;
	
	SearchViewerItemSelectedListener(SearchResultImageViewActivity activity) {
		this.activity = activity;
    }
	
    public final void onItemSelected(AdapterView parent, View v, int position, long id) {
    	activity.bottomBar.setVisibility(View.GONE);
    	if(AppConfig.DEBUG) {
    		Logger.logError(SearchResultImageViewActivity.TAG, Logger.logTag, "ID : " + parent.getClass().getSimpleName());
    		Logger.logError(SearchResultImageViewActivity.TAG, Logger.logTag, "ID : " + position);
    	}

    	// Other handlers read activity.position to find the current adapter item; for example,
    	// DeleteHandler removes that item and the copy listener copies it.
    	activity.position = position;
    	activity.updateTitle();
    }

    /**
     * A lost selection leaves position at its last value.
     */
    public final void onNothingSelected(AdapterView parent) {
    }
}
