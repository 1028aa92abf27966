/*
 * On the first touch of the watched view, clears the radio selection and targetAlbum so that a
 * typed name takes over.
 */
package com.vallemex.photo;

import android.view.MotionEvent;
import android.view.View;

final class RadioClearTouchListener implements View.OnTouchListener {
    
    final AlbumGridActivity activity;
    
    RadioClearTouchListener(AlbumGridActivity activity) {
		this.activity = activity;
	}
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	activity.descriptorRadioGroup.clearCheck();
        	activity.targetAlbum = null;
        }
        // Returning false lets the view still handle the touch in its usual way.
        return false;
    }

}
