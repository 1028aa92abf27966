/*
 * Fetches the user's albums and turns each one into a radio button in the viewer's album picker.
 * The background step returns the album list from DrawerApi, or null when there is no network or
 * the call fails. onPostExecute checks the session, then builds the buttons. Each button goes into
 * activity.albumButtons and, keyed to its AlbumVO, into activity.albumButtonMap, which
 * AlbumSelectListener reads to resolve the checked button.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class TimeLineViewerAlbumListTask extends AsyncTask
{

    public TimeLineViewerAlbumListTask(TimeLineImageViewActivity timelineimageviewactivity, RadioGroup radiogroup)
    {
        activity = timelineimageviewactivity;
        group = radiogroup;
    }

    private ArrayList fetchAlbums()
    {
        ArrayList arraylist;
        if(!NetworkUtils.isAnyNetworkConnected(activity))
        {
            ToastUtil.showShort(activity, activity.getString(R.string.error_network));
            arraylist = null;
        } else
        {
            try
            {
                arraylist = DrawerApi.getInstance().listDrawers(activity);
                return arraylist;
            }
            catch(Exception exception)
            {
                Logger.logError(TimeLineImageViewActivity.TAG, Logger.logTag, ExceptionUtil.toLogString(exception));
            }
            arraylist = null;
        }
        return arraylist;
    }

    protected final Object doInBackground(Object aobj[])
    {
        return fetchAlbums();
    }

    protected final void onPostExecute(Object obj)
    {
        ArrayList arraylist = (ArrayList)obj;
        if(AppConfig.DEBUG)
            Logger.logDebug(TimeLineImageViewActivity.TAG, Logger.logTag, (new StringBuilder()).append("RESULT : ").append(arraylist).toString());
        // If the session cannot be restored, the user is sent to SplashActivity and no buttons are
        // built.
        if(!AuthSession.restoreSession(activity))
            try
            {
                ToastUtil.showShort(activity, activity.getString(R.string.error_etc));
                activity.startActivity(new Intent(activity, SplashActivity.class));
                return;
            }
            catch(Exception exception)
            {
                Logger.logError(TimeLineImageViewActivity.TAG, Logger.logTag, ExceptionUtil.toLogString(exception));
                return;
            }
        // A null list leaves albumButtons and albumButtonMap as they were.
        if(arraylist != null)
        {
            // A fresh list and map replace any earlier ones, so lookups only cover buttons from
            // this run.
            activity.albumButtons = new ArrayList();
            activity.albumButtonMap = new HashMap();
            int i = 0;
            while(i < arraylist.size()) 
            {
                RadioButton radiobutton = new RadioButton(activity);
                String s = ((AlbumVO)arraylist.get(i)).drawerName;
                radiobutton.setText(s);
                activity.albumButtons.add(radiobutton);
                activity.albumButtonMap.put(radiobutton, (AlbumVO)arraylist.get(i));
                // Inserting at index i puts the album buttons, in list order, ahead of any views
                // the group already held. For two albums, the buttons take indexes 0 and 1.
                group.addView(radiobutton, i);
                i++;
            }
        }
    }

    final TimeLineImageViewActivity activity;
    private RadioGroup group;
}
