/*
 * Dialog button listener that only dismisses the dialog it belongs to.
 */
package com.vallemex.photo;

import android.content.DialogInterface;

final class ServiceListDisconnectCancelListener implements
		android.content.DialogInterface.OnClickListener {
	final ServiceListViewActivity activity;

	ServiceListDisconnectCancelListener(ServiceListViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
