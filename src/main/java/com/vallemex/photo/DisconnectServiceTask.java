/*
 * Runs a service disconnect off the UI thread for SettingServiceListActivity. The constructor
 * builds a loading dialog into the activity's progressDialog field, onPreExecute shows it,
 * doInBackground asks OAuthClient to remove the OAuth link for the named service, and
 * onPostExecute closes the dialog and then either shows an error toast or unchecks the row's check
 * box and reloads the list. The dialog is created in the constructor rather than in onPreExecute,
 * so onPreExecute depends on construction having set that field.
 */
package com.vallemex.photo;

import android.os.AsyncTask;
import android.widget.CheckBox;

import com.vallemex.photo.api.OAuthClient;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

final class DisconnectServiceTask extends AsyncTask {

    final SettingServiceListActivity activity;
    private String serviceName;
    private CheckBox checkBox;

    public DisconnectServiceTask(SettingServiceListActivity activity, String serviceName, CheckBox checkBox) {
        super();

        this.activity = activity;
        this.serviceName = serviceName;
        this.checkBox = checkBox;

        // Replaces whatever dialog the activity held; this same field is dismissed on the failure
        // path and in onPostExecute.
        activity.progressDialog = DialogUtil.createLoadingDialog(activity, false);
    }

    private Boolean disconnectService() {
        // Starts false, so an exception from OAuthClient yields false, which onPostExecute treats
        // as a failed disconnect.
        Boolean result = false;

        // Both MainTabActivity static flags are set before the request, so they are raised even
        // when the disconnect fails.
        MainTabActivity.sessionFlag = true;
        MainTabActivity.syncFlag = true;

        try {
            // サービス連携解除
            OAuthClient.create();
            result = OAuthClient.removeOAuth(activity, serviceName);
        } catch (Exception e) {
            // ダイアログを閉じる
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }

            // エラーログを表示
            Logger.logError(SettingServiceListActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
        }

        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return disconnectService();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean isDisconnected = (Boolean) result;
        // ダイアログを閉じる
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        // Only a true result counts as success; false covers both removeOAuth returning false and
        // a caught exception.
        if (!isDisconnected) {
            // 解除失敗
            ToastUtil.showShort(activity, activity.getString(R.string.error_etc));
        } else {
            // 連携スイッチをOFFに設定
            checkBox.setChecked(false);
            ToastUtil.showShort(activity, this.serviceName + " was successfully disconnected.");
            // Reloads the list as the sign-in dialog's dismiss does; the row's item is still marked selected.
            activity.onStart();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        // ダイアログを表示
        activity.progressDialog.show();
    }
}
