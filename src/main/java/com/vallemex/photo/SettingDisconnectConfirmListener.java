/*
 * Confirms a service disconnect: a click in the dialog starts DisconnectServiceTask with the
 * activity, the service id and the row's checkbox, all captured when the listener was built.
 */
package com.vallemex.photo;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class SettingDisconnectConfirmListener implements DialogInterface.OnClickListener {

	final SettingServiceListActivity activity;
	final String serviceId;
	final CheckBox checkBox;

	SettingDisconnectConfirmListener(final SettingServiceListActivity activity, final String serviceId, final CheckBox checkBox) {
		this.activity = activity;
		this.serviceId = serviceId;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		new DisconnectServiceTask(this.activity, this.serviceId, this.checkBox).execute(new String[] { "" });
	}
}
