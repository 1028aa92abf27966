package com.vallemex.photo;

import android.content.DialogInterface;
import android.os.Message;

import com.vallemex.photo.task.DeleteViewedPhotoTask;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	final SearchResultImageViewActivity activity;
	final String keyword;
	
	ConfirmClickListener(SearchResultImageViewActivity activity, String keyword) {
		this.activity = activity;
		this.keyword = keyword;
    }

	@Override
    public final void onClick(DialogInterface arg0, int arg1) {
		new DeleteViewedPhotoTask(activity.getContext()).execute(keyword);
		// Posted 1500 ms later whether or not the delete task has finished.
		activity.handler.sendMessageDelayed(new Message(), 1500);
	}
}
