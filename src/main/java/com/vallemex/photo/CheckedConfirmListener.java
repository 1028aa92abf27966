package com.vallemex.photo;

import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * On confirm, starts ServiceDisconnectTask for the given name and check box.
 */
final class CheckedConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	final ServiceListViewActivity activity;
	final String fileName;
	final CheckBox checkBox;

	CheckedConfirmListener(ServiceListViewActivity activity, String s,
			CheckBox chk) {
		this.activity = activity;
		fileName = s;
		checkBox = chk;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The task receives a single empty string as its parameter.
		new ServiceDisconnectTask(activity, fileName, checkBox)
				.execute(new String[] { "" });
	}
}
