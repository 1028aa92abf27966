/*
 * Loads the account's bandwidth quota in the background and stores it as formatted mebibyte
 * strings in SettingActivity's static bandwidthAllowance and bandwidthUsage fields. doInBackground
 * returns null when there is no network or the query throws, and onPostExecute then leaves both
 * fields as they were. This task writes the fields but does not refresh any view.
 */
package com.vallemex.photo;

import android.os.AsyncTask;

import com.vallemex.photo.api.StorageQuotaChecker;
import com.vallemex.photo.model.BandwidthUsageVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;

final class SettingBandwidthUsageTask extends AsyncTask {

    final SettingActivity settingActivity;

    SettingBandwidthUsageTask(final SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    private BandwidthUsageVO loadBandwidthUsage() {
        BandwidthUsageVO bandwidthUsageVO = null;

        final boolean networkCheck = NetworkUtils.isAnyNetworkConnected(settingActivity.context);

        if (!networkCheck) {
            return null;
        }

        try {
            StorageQuotaChecker.newInstance();
            bandwidthUsageVO = StorageQuotaChecker.getBandwidthInfo(settingActivity);
        } catch (Exception e) {
            Logger.logError(SettingActivity.TAG, Logger.logTag, ExceptionUtil.describe(e));
        }

        return bandwidthUsageVO;
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        return loadBandwidthUsage();
    }

    @Override
    protected final void onPostExecute(final Object result) {
        final BandwidthUsageVO bandwidthUsageVO = (BandwidthUsageVO) result;

        try {
            if (AppConfig.DEBUG) {
                Logger.logDebug(SettingActivity.TAG, Logger.logTag, "RESULT : " + bandwidthUsageVO);
            }

            if (bandwidthUsageVO != null) {
                // A quota of "unlimited", in any letter case, is stored as the allowance
                // "unlimited" with usage "0".
                if (bandwidthUsageVO.totalQuota != null && bandwidthUsageVO.totalQuota.toLowerCase().equals("unlimited")) {
                    SettingActivity.bandwidthAllowance = "unlimited";
                    SettingActivity.bandwidthUsage = "0";
                } else {
                    // Otherwise the quota is a byte count, used bytes are quota minus remaining,
                    // and both are cut to whole mebibytes; for example, 5,368,709,120 total and
                    // 1,073,741,824 remaining give 5,120 and 4,096. A null or non-numeric quota
                    // throws here and is only logged.
                    final long totalQuota = Long.parseLong(bandwidthUsageVO.totalQuota);
                    SettingActivity.bandwidthAllowance = SettingActivity.formatNumber(totalQuota / (1024 * 1024));
                    SettingActivity.bandwidthUsage = SettingActivity.formatNumber((totalQuota - bandwidthUsageVO.remainQuota) / (1024 * 1024));
                }
            }

        } catch (Exception e) {
            Logger.logError(SettingActivity.TAG, Logger.logTag, ExceptionUtil.describe(e));
        }
    }
}
