/*
 * Loads the album grid. onPreExecute shows a loading dialog, and the background step fetches the
 * album list from DrawerApi. onPostExecute then closes the dialog, checks the session and fills
 * the activity's grid. The new adapter is also kept in the static AlbumActivity.adapter.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;

import com.vallemex.photo.adapter.AlbumAdapter;
import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;

final class AlbumTabLoadTask extends AsyncTask
{

    public AlbumTabLoadTask(AlbumActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Returns null when no network is connected, after showing a toast, or when the fetch throws.
     * The exception path also closes the progress dialog early.
     */
    private ArrayList fetchAlbumList()
    {
        try
        {
            if(!NetworkUtils.isAnyNetworkConnected(activity))
                ToastUtil.showShort(activity, activity.getString(R.string.error_network));
            else
                return DrawerApi.getInstance().listDrawers(activity);
        }
        catch(Exception exception)
        {
            if(activity.progressDialog != null && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
            Logger.logError(AlbumActivity.logTag, Logger.logTag, ExceptionUtil.toLogString(exception));
        }
        return null;
    }

    protected final Object doInBackground(Object aobj[])
    {
        return fetchAlbumList();
    }

    protected final void onPostExecute(Object obj)
    {
        ArrayList albums = (ArrayList)obj;
        if(activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        // The session is checked before the list is used. If it cannot be restored, the user is
        // sent to SplashActivity and any fetched albums are dropped.
        if(!AuthSession.restoreSession(activity))
            try
            {
                ToastUtil.showShort(activity, activity.getString(R.string.error_etc));
                activity.startActivity(new Intent(activity, SplashActivity.class));
                return;
            }
            catch(Exception exception)
            {
                Logger.logError(AlbumActivity.logTag, Logger.logTag, ExceptionUtil.toLogString(exception));
                return;
            }
        // A null list leaves the grid as it was. For a list of three albums the adapter gets four
        // items: the built-in entry at index 0 with albumId 1, then the server albums in their
        // order.
        if(albums != null)
        {
            if(AppConfig.DEBUG)
                Logger.logDebug(AlbumActivity.logTag, Logger.logTag, albums.toString());
            // The fixed "Quick Shared" entry always comes first
            ArrayList items = new ArrayList();
            AlbumVO albumvo = new AlbumVO();
            albumvo.albumId = 1;
            albumvo.iconId = R.drawable.albums_shared;
            albumvo.createdGmt = 100L;
            albumvo.drawerName = "Quick Shared";
            items.add(albumvo);
            if(albums != null)
            {
                AlbumVO album;
                for(Iterator iterator = albums.iterator(); iterator.hasNext(); items.add(album))
                    album = (AlbumVO)iterator.next();

            }
            AlbumActivity.adapter = new AlbumAdapter(activity.getApplicationContext(), items);
            activity.gridView.setAdapter(AlbumActivity.adapter);
        }
    }

    protected final void onPreExecute()
    {
        activity.progressDialog = DialogUtil.createDialog(activity, "", activity.getString(R.string.message_loading_album), false);
        if(activity.progressDialog != null)
            activity.progressDialog.show();
    }

    final AlbumActivity activity;
}
