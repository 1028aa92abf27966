/*
 * Mirrors the checked radio button into activity.selectedAlbum. The lookup relies on radioButtons
 * and buttonToAlbum, which SearchResultAlbumListTask replaces together on each successful load, so
 * only buttons from the current load can be resolved.
 */
package com.vallemex.photo;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

import java.util.Iterator;

/**
 * Tracks the checked album on the search results screen.
 */
final class SearchResultAlbumCheckedListener implements RadioGroup.OnCheckedChangeListener
{
    final SearchResultActivity activity;

    SearchResultAlbumCheckedListener(SearchResultActivity activity)
    {
        super();
        this.activity = activity;
    }

    public final void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        // A newly checked album clears any typed album name.
        if(i != -1)
            activity.descriptorEditBox.setText("");
        // Until the album list has loaded, both are null and selectedAlbum keeps its previous
        // value.
        if(activity.radioButtons != null && activity.buttonToAlbum != null)
        {
            // Cleared first, so after clearCheck() no album stays selected.
            activity.selectedAlbum = null;
            for(Iterator iterator = activity.radioButtons.iterator(); iterator.hasNext();)
            {
                RadioButton radiobutton = (RadioButton)iterator.next();
                // If more than one button is checked, the last in list order wins.
                if(radiobutton.isChecked())
                    activity.selectedAlbum = (AlbumVO)activity.buttonToAlbum.get(radiobutton);
            }

            if(AppConfig.DEBUG)
                Logger.logDebug(SearchResultActivity.TAG, Logger.logTag, (new StringBuilder()).append("checked value is ").append(activity.selectedAlbum).toString());
        }
    }
}
