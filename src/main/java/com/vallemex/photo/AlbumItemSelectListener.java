package com.vallemex.photo;

import android.view.View;
import android.widget.AdapterView;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

/**
 * Keeps AlbumGridImageViewActivity's position and title in step with the gallery selection.
 */
final class AlbumItemSelectListener implements AdapterView.OnItemSelectedListener
{
	final AlbumGridImageViewActivity activity;

	
	
	AlbumItemSelectListener( AlbumGridImageViewActivity whichImageView )
	{	
		activity = whichImageView;
	}
	
	 /**
	  * Called when something is selected from the gallery.
	  * 
	  * @param spinner. The gallery view.
	  * @param view. The selected item view.
	  * @param position. The position of the item in the gallery.
	  */
	@Override
	public final void onItemSelected(AdapterView spinner, View view, int position, long id) 
	{ 
		// Hides the bottom bar on every selection change.
		activity.bottomBar.setVisibility(View.GONE);

		if (AppConfig.DEBUG) 
		{
			// Debug output is written through logError.
			Logger.logError(AlbumGridImageViewActivity.logTag, Logger.logTag, "ID : " + spinner.getClass().getSimpleName());
			Logger.logError(AlbumGridImageViewActivity.logTag, Logger.logTag, "ID : " + position);
		}
		
		// Must be set before updatePositionText, which reads it.
		activity.position = position; // update position.
		activity.updatePositionText(); // update other views
	}

	/**
	 * Unused.
	 * 
	 * @param spinner
	 */
	@Override
	public final void onNothingSelected(AdapterView spinner)
	{

	}

}
