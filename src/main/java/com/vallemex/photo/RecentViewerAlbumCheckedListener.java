/*
 * Reacts to a change of check in the album radio group of RecentImageViewActivity by emptying the
 * typed album name and setting selectedAlbum to the AlbumVO mapped to the checked button, using
 * the radioButtons list and radioAlbumMap that RecentViewerAlbumListTask builds.
 */
package com.vallemex.photo;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

import java.util.Iterator;

final class RecentViewerAlbumCheckedListener implements RadioGroup.OnCheckedChangeListener
{
    final RecentImageViewActivity activity;

    RecentViewerAlbumCheckedListener(RecentImageViewActivity recentimageviewactivity)
    {
        super();
        activity = recentimageviewactivity;
    }

    public final void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        // The copy click listener starts a new-album copy whenever this box holds text, so
        // clearing it here stops a check from being paired with a name typed earlier.
        activity.descriptorEditBox.setText("");
        // Both collections stay null until RecentViewerAlbumListTask has loaded albums; before
        // that, selectedAlbum is left as it was.
        if(activity.radioButtons != null && activity.radioAlbumMap != null)
        {
            // Reset first so that selectedAlbum ends up null when no button is checked, as after
            // clearCheck.
            activity.selectedAlbum = null;
            for(Iterator iterator = activity.radioButtons.iterator(); iterator.hasNext();)
            {
                RadioButton radiobutton = (RadioButton)iterator.next();
                if(radiobutton.isChecked())
                    activity.selectedAlbum = (AlbumVO)activity.radioAlbumMap.get(radiobutton);
            }

            if(AppConfig.DEBUG)
                Logger.logDebug(RecentImageViewActivity.TAG, Logger.logTag, (new StringBuilder()).append("checked value is ").append(activity.selectedAlbum).toString());
        }
    }
}
