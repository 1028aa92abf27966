/*
 * On a first touch of the view it is attached to, clears the album radio group and the selected
 * album.
 */
package com.vallemex.photo;

import android.view.MotionEvent;
import android.view.View;

final class TimeLineViewerClearAlbumTouchListener implements View.OnTouchListener {

	TimeLineViewerClearAlbumTouchListener(TimeLineImageViewActivity timelineimageviewactivity)
	{
	    activity = timelineimageviewactivity;
	}

	public final boolean onTouch(View view, MotionEvent motionevent)
	{
	    if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
	    {
	        activity.drawerGroup.clearCheck();
	        activity.selectedAlbum = null;
	    }
	    // Returns false so the touch is not consumed and the view still handles it as usual.
	    return false;
	}

	final TimeLineImageViewActivity activity;
}
