/*
 * Dismisses the disconnect confirmation dialog without starting a disconnect, so the service keeps
 * its current state.
 */
package com.vallemex.photo;

import android.content.DialogInterface;

final class SettingDisconnectCancelListener implements DialogInterface.OnClickListener {

	final SettingServiceListActivity activity;

	SettingDisconnectCancelListener(final SettingServiceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// 다이얼로그를 닫는다.
		dialog.dismiss();
	}
}
