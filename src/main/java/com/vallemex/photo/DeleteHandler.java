/*
 * Updates the image viewer after a photo delete. It flags the search list for reload and removes
 * the current item from the static result adapter, then leaves the viewer when no photos remain,
 * or else clamps the position and refreshes.
 */
package com.vallemex.photo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class DeleteHandler extends Handler {
	
	final SearchResultImageViewActivity activity;
	
	DeleteHandler(SearchResultImageViewActivity activity) {
		this.activity = activity;
    }
	
	@Override
    public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		SearchResultActivity.reloadPending = true;
		activity.bottomBar.setVisibility(View.GONE);
    	SearchResultActivity.resultAdapter.remove(SearchResultActivity.resultAdapter.getItem(activity.position));
    	
    	activity.loadPhotoCount();
    	
    	if (activity.photoCount == 0) {
    		activity.onBackPressed();
    	} else {
    		// Keeps position in range after the last item was removed; for example, position 4
    		// with photoCount now 4 becomes 3.
    		if (activity.position >= activity.photoCount) {
    			activity.position--;
    		}
    		if(activity.adapter != null) {
    			activity.adapter.refresh();
    		}
    		activity.updateTitle();
    	}
    }
}
