/*
 * Runs the service-list request in the background behind a loading dialog on
 * SettingServiceListActivity. The constructor creates the dialog in the activity's progressDialog
 * field, onPreExecute shows it, doInBackground calls ServiceClient, and onPostExecute dismisses
 * the dialog whatever the outcome. Only a non-null list marks the activity as loaded and replaces
 * the list's adapter; no network or a failed request leaves the list view unchanged.
 */
package com.vallemex.photo;

import android.os.AsyncTask;

import com.vallemex.photo.api.ServiceClient;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;

import java.util.ArrayList;

/**
 * Fetches the full service list ("ALL") and binds it to the activity's list view through
 * SettingServiceListAdapter.
 */
final class SettingServiceListLoadTask extends AsyncTask {

    final SettingServiceListActivity activity;

    public SettingServiceListLoadTask(SettingServiceListActivity activity) {
        super();

        this.activity = activity;

        // Creating the dialog here, before execute, is what gives onPreExecute a non-null dialog
        // to show; it replaces any dialog the activity held.
        activity.progressDialog = DialogUtil.createLoadingDialog(activity, false);
    }

    private ArrayList loadServiceList() {
        // Left null on any exception, which onPostExecute treats the same as having no network.
        ArrayList serviceList = null;

        // ネットワークが有効かどう！
        if (!NetworkUtils.isAnyNetworkConnected(activity)) {
            ToastUtil.showShort(activity, activity.getString(R.string.error_network));
            return null;
        }

        try {
            // サービス一覧を取得
            ServiceClient.create();
            serviceList = ServiceClient.fetchServices(activity, "ALL", 30000);
        } catch (Exception e) {
            // ダイアログを閉じる
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }

            // エラーログを表示
            Logger.logError(SettingServiceListActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
        }

        return serviceList;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadServiceList();
    }

    @Override
    protected final void onPostExecute(Object result) {
        ArrayList serviceList = (ArrayList) result;

        // ダイアログを閉じる
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        if (AppConfig.DEBUG) {
            Logger.logDebug(SettingServiceListActivity.TAG, Logger.logTag , "result=" + serviceList);
        }
        // markLoaded is called only when a list actually arrived, and always before the new
        // adapter is bound.
        if (serviceList != null) {
            // リスト一覧を更新
            SettingServiceListActivity.markLoaded(activity);

            SettingServiceListAdapter listAdapter = new SettingServiceListAdapter(activity, activity, serviceList);
            // The new adapter is set on the list view only and is not kept in a field of the
            // activity.
            activity.serviceList.setAdapter(listAdapter);
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();

        //ダイアログを表示
        if (activity.progressDialog != null && !activity.progressDialog.isShowing()) {
            activity.progressDialog.show();
        }
    }
}
