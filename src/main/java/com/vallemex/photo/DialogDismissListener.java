package com.vallemex.photo;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	
	final RecentActivity activity;

	DialogDismissListener(RecentActivity recentactivity) {
		activity = recentactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int which)
	{
		dialoginterface.dismiss();
	}
}
