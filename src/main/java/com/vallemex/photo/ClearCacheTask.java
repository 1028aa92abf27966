/*
 * Clears the on-disk cache off the UI thread behind a progress dialog. onPreExecute creates and
 * shows the dialog, and doInBackground runs DiskCache.clearCache. onPostExecute dismisses the
 * dialog and picks a toast by the result: null for success, otherwise the exception description.
 */
package com.vallemex.photo;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.DiskCache;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

final class ClearCacheTask extends AsyncTask {

    ProgressDialog progressDialog;

    final SettingActivity settingActivity;

    ClearCacheTask(final SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    private String clearCache() {
        try {
            DiskCache.clearCache();
        } catch (Exception e) {
            // A failure dismisses the dialog here too, and the isShowing check in onPostExecute
            // then skips a second dismissal.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Logger.logError(SettingActivity.TAG, Logger.logTag, ExceptionUtil.describe(e));
            // The same description that is logged is returned, but onPostExecute only tests it for
            // null.
            return ExceptionUtil.describe(e);
        }

        // Null means the cache was cleared.
        return null;
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        return clearCache();
    }

    @Override
    protected final void onPostExecute(final Object result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A failed clearing shows the general error instead.
        ToastUtil.showShort(settingActivity, result != null ? settingActivity.getString(R.string.error_etc)
                : "Your cached content has been successfully deleted from this device.");
    }

    @Override
    public final void onPreExecute() {
        // createDialog may return null, in which case no dialog is shown and both dismiss checks
        // skip it.
        progressDialog = DialogUtil.createDialog(settingActivity.context, "", "Clearing Cache...", false);
        if (progressDialog != null) {
            progressDialog.show();
        }
    }
}
