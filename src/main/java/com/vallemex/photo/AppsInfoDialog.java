/*
 * Builds a titleless information dialog for the settings screen and fills its five text views from
 * static text on SettingActivity. The constructor stores the given context in the activity's
 * shared context field, and onCreate inflates the layout with that field, so construction must
 * come before showing. The close button is wired to AppsInfoCloseListener with this dialog.
 */
package com.vallemex.photo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AppsInfoDialog extends Dialog {

	private Button closeButton;
	final SettingActivity settingActivity;

	public AppsInfoDialog(final SettingActivity settingActivity, final Context context) {
		super(context);
		this.settingActivity = settingActivity;
		this.settingActivity.context = context;
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		final LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(this.settingActivity.context).inflate(R.layout.dialog_setting_apps, null);
		setContentView(dialogLayout);

		((TextView) findViewById(R.id.dialog_setting_apps_desc_01)).setText(SettingActivity.signupNote);

		final TextView appsInfoDescText02 = (TextView) findViewById(R.id.dialog_setting_apps_desc_02);
		// The second and fourth texts are parsed as HTML and given LinkMovementMethod so that
		// links in them respond to taps.
		appsInfoDescText02.setText(Html.fromHtml(SettingActivity.aboutDesktopText));
		appsInfoDescText02.setMovementMethod(LinkMovementMethod.getInstance());

		((TextView) findViewById(R.id.dialog_setting_apps_desc_03)).setText(SettingActivity.desktopDescription);

		final TextView appsInfoDescText04 = (TextView) findViewById(R.id.dialog_setting_apps_desc_04);
		appsInfoDescText04.setText(Html.fromHtml(SettingActivity.getNavigatorAboutText()));
		appsInfoDescText04.setMovementMethod(LinkMovementMethod.getInstance());

		((TextView) findViewById(R.id.dialog_setting_apps_desc_05)).setText(SettingActivity.appDescription);

		closeButton = (Button) findViewById(R.id.dialog_setting_apps_close_btn);
		closeButton.setOnClickListener(new AppsInfoCloseListener(this));
	}
}
