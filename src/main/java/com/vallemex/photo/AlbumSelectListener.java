/*
 * Keeps the timeline viewer's selected album in step with its radio group of album buttons. On
 * every check change it clears the typed album name, then looks up the checked button's album in
 * the activity's button-to-album map. TimeLineViewerAlbumListTask fills the button list and the
 * map; until it has, only the text is cleared.
 */
package com.vallemex.photo;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

import java.util.Iterator;

final class AlbumSelectListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{

    AlbumSelectListener(TimeLineImageViewActivity timelineimageviewactivity)
    {
        activity = timelineimageviewactivity;
    }

    public final void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        activity.descriptorEditBox.setText("");
        if(activity.albumButtons != null && activity.albumButtonMap != null)
        {
            // Scans every button rather than using the id argument. If no button is checked, as
            // after clearCheck, the loop finds nothing and selectedAlbum keeps its old value.
            for(Iterator iterator = activity.albumButtons.iterator(); iterator.hasNext();)
            {
                RadioButton radiobutton = (RadioButton)iterator.next();
                if(radiobutton.isChecked())
                    activity.selectedAlbum = (AlbumVO)activity.albumButtonMap.get(radiobutton);
            }

            if(AppConfig.DEBUG)
                Logger.logDebug(TimeLineImageViewActivity.TAG, Logger.logTag, (new StringBuilder()).append("checked value is ").append(activity.selectedAlbum).toString());
        }
    }

    final TimeLineImageViewActivity activity;
}
