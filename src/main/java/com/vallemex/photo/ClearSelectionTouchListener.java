package com.vallemex.photo;

import android.view.MotionEvent;
import android.view.View;

/**
 * A typed new album name and a chosen existing album exclude each other: touching the name box
 * clears the radio selection.
 */
final class ClearSelectionTouchListener implements View.OnTouchListener
{	
	final AlbumGridImageViewActivity activity;

	ClearSelectionTouchListener(AlbumGridImageViewActivity whichImageView )
	{
		activity = whichImageView;
	}

	/**
	 * Clears the selected album when the view is pressed.
	 * 
	 * @param view
	 * @param motionevent
	 * 
	 * @return boolean - False.
	 */
	@Override
	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN)
		{
			activity.descriptorRadioGroup.clearCheck();
			activity.selectedAlbum = null;
		}

		// Returning false lets the EditText still receive the touch and take focus.
		return false; // allow to continue.
	}
}
