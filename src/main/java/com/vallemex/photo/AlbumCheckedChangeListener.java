/*
 * Keeps the move dialog's album choice in step with its radio buttons. Each check change clears
 * the typed album name and sets selectedAlbum from albumMap for the checked button, and does
 * nothing more until the album list and map exist.
 */
package com.vallemex.photo;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

import java.util.ArrayList;

final class AlbumCheckedChangeListener implements RadioGroup.OnCheckedChangeListener
{	
	final AlbumGridImageViewActivity activity;
	
	AlbumCheckedChangeListener(AlbumGridImageViewActivity whichImageView)
	{
		activity = whichImageView;
	}
	
	/**
	 * Called when a radio button is checked.
	 * 
	 */	
	@Override
	public final void onCheckedChanged(RadioGroup radioGroup, int checkedId)
	{
		activity.albumNameEditText.setText("");
		if( activity.albumButtons == null || activity.albumMap == null )
		{
			return;
		}
		for ( RadioButton button : (ArrayList<RadioButton>) activity.albumButtons )
		{		
			// When no button is checked, as after clearCheck, selectedAlbum keeps its previous
			// value.
			if (button.isChecked())
			{
				activity.selectedAlbum = (AlbumVO) activity.albumMap.get(button);				
			}
		}
		
		if(AppConfig.DEBUG) 
		{
			Logger.logDebug(AlbumGridImageViewActivity.logTag, Logger.logTag, "checked value is " + String.valueOf(activity.selectedAlbum));
		}
	}
}
