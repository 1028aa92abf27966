/*
 * Dialog button listener that, on confirm, starts a ServiceDisconnectTask for the service name and
 * check box it was built with, passing a single empty string as the task's argument.
 */
package com.vallemex.photo;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class ServiceListDisconnectConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	final ServiceListViewActivity activity;
	final String serviceName;
	final CheckBox checkBox;

	ServiceListDisconnectConfirmListener(ServiceListViewActivity activity, String serviceName,
			CheckBox checkBox) {
		this.activity = activity;
		this.serviceName = serviceName;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// A new task is built on every click, since an AsyncTask instance can be executed only
		// once.
		new ServiceDisconnectTask(activity, serviceName, checkBox)
				.execute(new String[] { "" });
	}
}
