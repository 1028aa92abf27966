/*
 * Loads the user's quick-share list off the UI thread and binds it to SharedListActivity's list
 * view. doInBackground checks the network and calls QuickShareClient, returning null when there is
 * no network or on any exception. onPostExecute first restores the auth session and sends the user
 * to SplashActivity if that fails; only then does it install a new SharedListAdapter, storing it
 * both in the activity's listAdapter field and on the list view.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.QuickShareClient;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;

import java.util.ArrayList;

final class LoadSharedListTask extends AsyncTask {
    final SharedListActivity activity;

    LoadSharedListTask(SharedListActivity activity) {
        super();

        this.activity = activity;
    }

    private ArrayList loadSharedList() {
        // Stays null when the request throws, which onPostExecute reads as nothing to show.
        ArrayList sharedList = null;

        // ネットワークが有効かどう！
        if (!NetworkUtils.isAnyNetworkConnected(activity)) {
            ToastUtil.showShort(activity, activity.getString(R.string.error_network));
            return null;
        }

        try {
            // 共有一覧を取得
            sharedList = QuickShareClient.create().listQuickShares(activity);
        } catch (Exception e) {
            Logger.logError(SharedListActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
        }
        return sharedList;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadSharedList();
    }

    @Override
    protected final void onPostExecute(Object result) {
        ArrayList sharedList = (ArrayList) result;

        // The session check runs before the list is looked at, so a failed restore sends the user
        // to SplashActivity even when the list loaded.
        if (!AuthSession.restoreSession(activity)) {
            // 失敗
            ToastUtil.showShort(activity, activity.getString(R.string.error_etc));
            activity.startActivity((new Intent(activity, SplashActivity.class)));
        } else if (sharedList != null) {
            if (AppConfig.DEBUG)
                Logger.logDebug(SharedListActivity.TAG, Logger.logTag, sharedList.toString());
            this.activity.listAdapter = new SharedListAdapter(activity, activity, sharedList);

            this.activity.sharedList.setAdapter(this.activity.listAdapter);
        }
    }
}
