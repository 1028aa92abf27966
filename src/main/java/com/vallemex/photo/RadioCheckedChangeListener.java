package com.vallemex.photo;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

// radio add album
final class RadioCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    
    final AlbumGridActivity activity;
	
	RadioCheckedChangeListener(AlbumGridActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    	// Choosing an existing album empties the new-name field, so the copy button copies instead
    	// of creating an album.
    	activity.newAlbumNameEdit.setText("");
        if (activity.albumRadioButtons == null || activity.radioButtonAlbumMap == null) {
            return;
        }
    	// If several buttons report checked, the last one wins; if none does, targetAlbum keeps
    	// its previous value.
    	for (RadioButton rb : activity.albumRadioButtons) {
            if (rb.isChecked()) {
            	activity.targetAlbum = activity.radioButtonAlbumMap.get(rb);
            }
        }
        if (AppConfig.DEBUG) {
            Logger.logDebug(AlbumGridActivity.TAG, Logger.logTag, "checked value is " + activity.targetAlbum);
        }
    }
}
