/*
 * Loads the account's storage quota and usage in the background and stores them as formatted
 * mebibyte strings in SettingActivity's static storageLimit and storageUsage fields.
 * doInBackground returns null when there is no network or the query throws. onPostExecute then
 * keeps the old values, and it refreshes no view either way.
 */
package com.vallemex.photo;

import android.os.AsyncTask;

import com.vallemex.photo.api.StorageQuotaChecker;
import com.vallemex.photo.model.ValleMexStorageUsageVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;

final class StorageUsageTask extends AsyncTask {

    final SettingActivity settingActivity;

    StorageUsageTask(final SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    private ValleMexStorageUsageVO loadStorageUsage() {
        ValleMexStorageUsageVO storageUsageVO = null;
        final boolean networkCheck = NetworkUtils.isAnyNetworkConnected(settingActivity.context);

        if (!networkCheck) {
            return null;
        }

        try {
            StorageQuotaChecker.newInstance();
            storageUsageVO = StorageQuotaChecker.getStorageInfo(settingActivity);
        } catch (Exception e) {
            Logger.logError(SettingActivity.TAG, Logger.logTag, ExceptionUtil.describe(e));
        }

        return storageUsageVO;
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        return loadStorageUsage();
    }

    @Override
    protected final void onPostExecute(final Object result) {
        final ValleMexStorageUsageVO storageUsageVO = (ValleMexStorageUsageVO) result;

        if (AppConfig.DEBUG) {
            Logger.logDebug(SettingActivity.TAG, Logger.logTag, "RESULT : " + storageUsageVO);
        }

        if (storageUsageVO != null) {
            // Byte counts are divided by 1,048,576 (1024 * 1024) to get mebibytes; for example,
            // 10,737,418,240 becomes 10,240.
            SettingActivity.storageLimit = SettingActivity.formatNumber(storageUsageVO.storageQuota / (1024 * 1024));
            SettingActivity.storageUsage = SettingActivity.formatNumber(storageUsageVO.storageUsed / (1024 * 1024));
        }
    }
}
