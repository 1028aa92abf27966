/*
 * Handler that answers any message, whatever its contents, by calling resetSearch on its
 * SearchResultActivity.
 */
package com.vallemex.photo;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {
	
	final SearchResultActivity activity;
	
ResultHandler(SearchResultActivity activity) {
		this.activity = activity;
    }
    
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		activity.resetSearch();
	}

}
