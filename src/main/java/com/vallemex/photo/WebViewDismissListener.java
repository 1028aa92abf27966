/*
 * When the sign-in dialog closes, stops the refresh timer and starts LoginCheckTask for every
 * service except Flickr, whose check starts from SettingServiceAuthTask instead. It then calls the
 * activity's onStart directly.
 */
package com.vallemex.photo;

import android.content.DialogInterface;

final class WebViewDismissListener implements DialogInterface.OnDismissListener {

	final ServiceWebViewTask task;

	WebViewDismissListener(final ServiceWebViewTask task) {
		this.task = task;
	}

	@Override
	public final void onDismiss(final DialogInterface dialog) {
		if (this.task.refreshTimer != null) {
			this.task.refreshTimer.cancel();
			this.task.refreshTimer = null;
		}

		// 플리커의 경우에는 다이얼로그만 닫고, 토큰을 받는 부분에서 체크한다.
		if (!"flickr".equalsIgnoreCase(this.task.serviceName)) {
			new LoginCheckTask(this.task.activity).execute(new String[] { this.task.serviceName });
		}

		this.task.activity.onStart();
	}
}
