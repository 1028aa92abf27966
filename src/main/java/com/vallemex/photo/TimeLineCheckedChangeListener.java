/*
 * Keeps activity.selectedAlbum in step with the album radio buttons and clears albumNameEdit on
 * each change. After a radio pick, TimeLineSubmitListener therefore copies into the picked album
 * instead of creating a new one.
 */
package com.vallemex.photo;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

import java.util.Iterator;

final class TimeLineCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    final TimeLineActivity activity;

    TimeLineCheckedChangeListener(TimeLineActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        activity.albumNameEdit.setText("");

        // Every button is scanned instead of using checkedId, and the last checked button wins.
        // With no button checked, selectedAlbum keeps its earlier value, and with either
        // collection null only the text is cleared.
        if ((activity.radioButtons != null) && (activity.radioMap != null)) {
            Iterator iter = activity.radioButtons.iterator();
            while (iter.hasNext()) {
                RadioButton button = (RadioButton)iter.next();
                if (button.isChecked()) {
                    activity.selectedAlbum = ((AlbumVO)activity.radioMap.get(button));
                }
            }

            if (AppConfig.DEBUG)
                Logger.logDebug(TimeLineActivity.TAG, Logger.logTag, (new StringBuilder("checked value is ")).append(
                        activity.selectedAlbum).toString());
        }
    }
}
