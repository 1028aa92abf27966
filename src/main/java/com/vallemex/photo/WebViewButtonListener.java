/*
 * Handles the Flickr button in the sign-in dialog: it starts SettingServiceAuthTask with the
 * task's service name, then closes the dialog, whose dismiss listener skips the login check for
 * Flickr.
 */
package com.vallemex.photo;

import android.view.View;

final class WebViewButtonListener implements View.OnClickListener {

	final ServiceWebViewTask task;

	WebViewButtonListener(final ServiceWebViewTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(final View v) {
		final SettingServiceAuthTask fetchTask = new SettingServiceAuthTask(this.task.activity);
		fetchTask.execute(new String[] { this.task.serviceName });

		// 다이얼로그를 닫는다.
		if (this.task.activity.dialog != null && this.task.activity.dialog.isShowing()) {
			this.task.activity.dialog.dismiss();
		}
	}
}
