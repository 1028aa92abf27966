/*
 * Handles a click on a dialog button by starting DeleteViewedPhotoTask for the stored file id,
 * then posting an empty message to the activity's handler, whichever button or dialog fired it.
 */
package com.vallemex.photo;

import android.content.DialogInterface;
import android.os.Message;

import com.vallemex.photo.task.DeleteViewedPhotoTask;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	final SearchResultImageViewActivity activity;
	final String fileId;
	
	ConfirmClickListener(SearchResultImageViewActivity activity, String fileId) {
		this.activity = activity;
		this.fileId = fileId;
    }

	@Override
    public final void onClick(DialogInterface arg0, int arg1) {
		new DeleteViewedPhotoTask(activity.getContext()).execute(fileId);
		// Posted 1500 ms later whether or not the delete task has finished.
		activity.handler.sendMessageDelayed(new Message(), 1500);
	}
}
