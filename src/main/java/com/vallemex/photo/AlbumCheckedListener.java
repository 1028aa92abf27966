/*
 * Reacts to a change in the album radio group by clearing the typed album name and then setting
 * the activity's selectedAlbum to the album mapped to the checked button. It shares radioButtons,
 * buttonAlbumMap, albumNameInput and selectedAlbum with RecentActivity, and CopyClickListener
 * later reads them.
 */
package com.vallemex.photo;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

final class AlbumCheckedListener implements RadioGroup.OnCheckedChangeListener {

	final RecentActivity activity;

	AlbumCheckedListener(RecentActivity recentactivity) {
		activity = recentactivity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup radiogroup, int i)
	{
		// The name is cleared because CopyClickListener copies into the checked album only when
		// the typed name is blank.
		activity.albumNameInput.setText("");
		if(activity.radioButtons != null && activity.buttonAlbumMap != null) {
			java.util.Iterator iterator = activity.radioButtons.iterator();
			do {
				if(!iterator.hasNext())
					break;
				RadioButton radiobutton = (RadioButton)iterator.next();
				if(radiobutton.isChecked())
					activity.selectedAlbum = (AlbumVO)activity.buttonAlbumMap.get(radiobutton);
			} while(true);
			if(AppConfig.DEBUG)
				Logger.logDebug(RecentActivity.TAG, Logger.logTag, (new StringBuilder("checked value is ")).append(String.valueOf(activity.selectedAlbum)).toString());
		}
	}
}
