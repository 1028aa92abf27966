/*
 * Loads the user's albums off the main thread and turns each one into a radio button in the given
 * group. doInBackground calls loadAlbums, which asks DrawerApi.listDrawers only when a network is
 * connected. onPostExecute then fills the activity's radioButtons list and radioAlbumMap, which
 * RecentViewerAlbumCheckedListener reads to map a checked button back to its AlbumVO.
 */
package com.vallemex.photo;

import android.os.AsyncTask;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class RecentViewerAlbumListTask extends AsyncTask
{
    private RadioGroup radioGroup;
    final RecentImageViewActivity activity;

    public RecentViewerAlbumListTask(RecentImageViewActivity recentimageviewactivity, RadioGroup radiogroup)
    {
        super();
        activity = recentimageviewactivity;
        radioGroup = radiogroup;
    }

    private ArrayList loadAlbums()
    {
        ArrayList arraylist = null;
        // When offline, or when the request throws, the result stays null and onPostExecute adds
        // no buttons.
        if(!NetworkUtils.isAnyNetworkConnected(RecentImageViewActivity.getAppContext(activity)))
        {
            ToastUtil.showShort(RecentImageViewActivity.getAppContext(activity), activity.getString(R.string.error_network));
        }
        else
        {
            try
            {
                arraylist = DrawerApi.getInstance().listDrawers(RecentImageViewActivity.getAppContext(activity));
            }
            catch(Exception exception)
            {
                Logger.logError(RecentImageViewActivity.TAG, Logger.logTag, ExceptionUtil.stackTraceOf(exception));
            }
        }
        return arraylist;
    }

    protected final Object doInBackground(Object params[])
    {
        return loadAlbums();
    }

    protected final void onPostExecute(Object obj)
    {
        ArrayList arraylist = (ArrayList)obj;
        if(arraylist != null)
        {
            if(AppConfig.DEBUG)
                Logger.logDebug(RecentImageViewActivity.TAG, Logger.logTag, (new StringBuilder()).append("RESULT : ").append(arraylist.toString()).toString());
            // New collections replace any earlier ones, so the map holds only the buttons made by
            // this run.
            activity.radioButtons = new ArrayList();
            activity.radioAlbumMap = new HashMap();
            for(int i = 0; i < arraylist.size(); i++)
            {
                RadioButton radiobutton = new RadioButton(RecentImageViewActivity.getAppContext(activity));
                radiobutton.setText(((AlbumVO)arraylist.get(i)).drawerName);
                activity.radioButtons.add(radiobutton);
                activity.radioAlbumMap.put(radiobutton, arraylist.get(i));
                // Index i puts button i at child position i, so albums keep list order ahead of
                // any views already in the group; for example, with albums [A, B], A goes to index
                // 0 and B to index 1.
                radioGroup.addView(radiobutton, i);
            }

        }
    }
}
