/*
 * Keeps the dialog's targetAlbum in step with the radio group. Any change clears the typed album
 * name, then the checked button's album is looked up in albumMap.
 */
package com.vallemex.photo;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

import java.util.ArrayList;

// radio add album
final class RadioCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    
    final AlbumGridActivity activity;
	
	RadioCheckedChangeListener(AlbumGridActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    	// Clearing the text first makes a radio choice and a typed name mutually exclusive.
    	activity.descriptorEditText.setText("");
        if (activity.albumButtons == null || activity.albumMap == null) {
            return;
        }
    	// If no button is checked, targetAlbum keeps its previous value.
    	for (RadioButton rb : (ArrayList<RadioButton>) activity.albumButtons) {
            if (rb.isChecked()) {
            	activity.targetAlbum = (AlbumVO) activity.albumMap.get(rb);
            }
        }
        if (AppConfig.DEBUG) {
            Logger.logDebug(AlbumGridActivity.logTag, Logger.logTag, "checked value is " + activity.targetAlbum);
        }
    }
}
