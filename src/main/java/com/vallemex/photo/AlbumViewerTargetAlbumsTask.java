/*
 * Loads the user's albums off the main thread and turns each one into a radio button in the group
 * given at construction. The background step returns the album list, or null. onPostExecute first
 * checks the login session, then fills the group along with the host's albumButtons and albumMap,
 * which together tie each button back to its album.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.ui2.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

final class AlbumViewerTargetAlbumsTask extends AsyncTask {
    final AlbumGridImageViewActivity activity;
    private RadioGroup radioGroup;

    public AlbumViewerTargetAlbumsTask(AlbumGridImageViewActivity host, RadioGroup radioGroup) {
        this.activity = host;
        this.radioGroup = radioGroup;
    }

    /**
     * Returns null when there is no network connection, after showing a toast. It also returns
     * null when the list request throws, in which case the exception is only logged.
     */
    private ArrayList fetchAlbums() {
        ArrayList albums = null;

        if (!NetworkUtils.isAnyNetworkConnected(activity)) {
            ToastUtil.showShort(activity, activity.getString(R.string.error_network));

        } else {
            try {
                DrawerApi api = DrawerApi.getInstance();
                albums = api.listDrawers(activity);

            } catch (Exception e) {
                Logger.logError(AlbumGridImageViewActivity.logTag, Logger.logTag, ExceptionUtil.toStackTraceString(e));
            }
        }

        return albums;
    }

    @Override
    protected final Object doInBackground(Object[] fileInfoIds) {
        return fetchAlbums();
    }

    @Override
    @SuppressWarnings({"rawtypes"})
    protected final void onPostExecute(Object result) {
        ArrayList albums = (ArrayList) result;

        // The session is checked even when albums arrived. If it cannot be restored, the list is
        // dropped and the app goes back to the splash screen.
        if (!AuthSession.restoreSession(activity)) {
            // FORCE RESET
            try {
                ToastUtil.showShort(activity, activity.getString(R.string.error_etc));
                activity.startActivity(new Intent(activity, SplashActivity.class));
            } catch (Exception e) {
                Logger.logError(AlbumGridImageViewActivity.logTag, Logger.logTag, ExceptionUtil.toStackTraceString(e));
            }

        } else {
            // DISPLAY ALBUM INFO
            if (albums != null) {
                if (AppConfig.DEBUG) {
                    Logger.logDebug(AlbumGridImageViewActivity.logTag, Logger.logTag,
                            "RESULT : " + albums.toString());
                }

                // Each run replaces both collections, so they hold only the buttons made by this
                // run.
                activity.albumButtons = new ArrayList<RadioButton>();
                activity.albumMap = new HashMap<RadioButton, AlbumVO>();

                for (int i = 0; i < albums.size(); i++) {
                    RadioButton radioButton = new RadioButton(activity);
                    radioButton.setText(((AlbumVO) albums.get(i)).drawerName);
                    activity.albumButtons.add(radioButton);
                    activity.albumMap.put(radioButton, (AlbumVO) albums.get(i));
                    // Inserting at index i puts the albums at the top of the group in list order.
                    // For three albums, the buttons land at 0, 1 and 2, ahead of any view already
                    // there.
                    this.radioGroup.addView(radioButton, i);
                }
            }
        }
    }
}
