/*
 * Counts the user's connected services in the background and shows the count as the summary of the
 * settings screen's account preference. doInBackground fetches all services with
 * ServiceClient.fetchServices and returns null on failure. onPostExecute first restores the
 * session; if that fails, it shows an error and starts SplashActivity, and this happens even when
 * the list loaded.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.ServiceClient;
import com.vallemex.photo.model.AccountVO;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

final class SettingConnectedCountTask extends AsyncTask {

	final SettingActivity settingActivity;

	SettingConnectedCountTask(final SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	private ArrayList loadServiceList() {
		ArrayList arrayList;

		try {
			ServiceClient.create();
			arrayList = ServiceClient.fetchServices(settingActivity, "ALL", 30000);
		} catch (Exception ex) {
			arrayList = null;
			Logger.logError(SettingActivity.TAG, Logger.logTag, ExceptionUtil.describe(ex));
		}

		return arrayList;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		return loadServiceList();
	}

	@Override
	protected final void onPostExecute(final Object result) {
		final ArrayList arrayList = (ArrayList) result;

		if (AppConfig.DEBUG) {
			Logger.logDebug(SettingActivity.TAG, Logger.logTag, "RESULT : " + arrayList);
		}
		try {
			if (!AuthSession.restoreSession(this.settingActivity.context)) {
				// 세션을 가져오는데 에러가 있을 경우 앱을 다시 시작한다.
				ToastUtil.showShort(
						this.settingActivity.context,
						this.settingActivity.getString(R.string.error_etc));
				this.settingActivity.startActivity(new Intent(
						this.settingActivity.context, SplashActivity.class));
				return;
			} else if (arrayList != null) {
				// Every AccountVO whose selected flag is set counts once; for example, four
				// services with two selected give "2 connected". A null list leaves the summary
				// unchanged.
				int n = 0;
				final Iterator<AccountVO> iterator = arrayList.iterator();
				while (iterator.hasNext()) {
					if (iterator.next().selected) {
						n += 1;
					}
				}

				if (AppConfig.DEBUG) {
					Logger.logDebug(SettingActivity.TAG, Logger.logTag, "count=" + n);
				}

				// 서비스 목록에서 선택된 목록에 대한 카운트를 계산해서 보여준다.
				if (this.settingActivity.accountPref != null) {
					this.settingActivity.accountPref.setSummary(n + " connected");
				}
			}
		} catch (Exception e) {
			// Any exception in this step, including a list item that is not an AccountVO, is only
			// logged.
			Logger.logError(SettingActivity.TAG, Logger.logTag, ExceptionUtil.describe(e));
		}
	}
}
