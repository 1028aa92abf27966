/*
 * Drives the settings screen: quota and plan display, info dialogs, links, cache clearing,
 * log-out, the sync option, the back-press hint and an ended session. SettingActivity keeps quota
 * strings in static fields that read "--" until loaded, so tests wait for them to change, and
 * resetStatics puts them and the other static flags back before each test. Preferences are clicked
 * by calling their click listener directly, and dialogs are read through the Robolectric shadows.
 */
package com.vallemex.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Part F: the Settings tab (issue 9, jobs 1-4 and 9). */
public class SettingsTest extends CloudTest {

	@Before
	public void resetStatics() {
		// "--" marks a quota as not yet loaded, and the waits below rely on it.
		SettingActivity.bandwidthAllowance = SettingActivity.bandwidthUsage = "--";
		SettingActivity.storageLimit = SettingActivity.storageUsage = "--";
		AlarmReceiver.running = false;
		com.vallemex.photo.api.StorageQuotaChecker.lastStorageCheck = 0;
		TutorialActivity.finishOnNext = false;
	}

	/**
	 * The preference's own click listener is called directly, so this throws if the preference has
	 * none.
	 */
	private static void click(SettingActivity s, String key) {
		Preference p = s.findPreference(key);
		p.getOnPreferenceClickListener().onPreferenceClick(p);
	}

	private static AlertDialog alert() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	private SettingActivity open() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void openShowsAccountQuotasServicesAndOptions() throws Exception {
		signIn("ann@mail.example", "secret123");
		call("/mobile/oauth/open", "serviceName", "Dropbox");
		call("/mobile/oauth/open", "serviceName", "Flickr");
		SettingActivity s = open();
		Preference services = s.findPreference("account");
		// The service summary and both quotas load separately, so all three are awaited before any
		// value is read.
		waitUntil(() -> "2 connected".equals(String.valueOf(services.getSummary())) && !"--".equals(SettingActivity.storageLimit)
				&& !"--".equals(SettingActivity.bandwidthAllowance));
		// Numbers are shown with thousands separators, so 2048 MB appears as "2,048".
		assertEquals("2,048", SettingActivity.storageLimit);
		assertEquals("0", SettingActivity.storageUsage);
		assertEquals("1,024", SettingActivity.bandwidthAllowance);
		assertEquals("ann@mail.example", s.findPreference("id").getTitle());
		assertEquals("FREE", s.findPreference("id_type").getSummary());
		assertEquals("Off", s.findPreference("sync_list").getSummary());
		assertEquals("Version 1.2.0", s.findPreference("version").getTitle());
		assertTrue(String.valueOf(s.findPreference("info").getSummary()).contains("Photos in the cloud: 0"));
	}

	@Test
	public void dialogsLinksAndClearCache() throws Exception {
		signIn("bob@mail.example", "secret123");
		SettingActivity s = open();
		waitUntil(() -> !"--".equals(SettingActivity.storageLimit) && !"--".equals(SettingActivity.bandwidthUsage));

		click(s, "id_type");
		assertEquals("Account Type", shadowOf(alert()).getTitle().toString());
		assertTrue(message(alert()).contains("storage limit : 2,048 MB") && message(alert()).contains("Up to 5 active Quick Shares"));
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the looper lets the dismissal after OK take effect.
		ShadowLooper.idleMainLooper();
		assertFalse(alert().isShowing());

		click(s, "version");
		assertEquals("Version", shadowOf(alert()).getTitle().toString());
		assertTrue(message(alert()).startsWith("1.2.0"));

		click(s, "feedback");
		Intent mail = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@skyvault.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		click(s, "tutorial");
		assertEquals(TutorialActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertTrue(TutorialActivity.finishOnNext);

		click(s, "demo");
		assertEquals("https://www.service.example/demo", shadowOf(s).getNextStartedActivity().getDataString());

		click(s, "apps");
		Dialog apps = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) apps.findViewById(R.id.dialog_setting_apps_desc_04)).getText().toString().contains("navigator.skyvault.example"));
		apps.findViewById(R.id.dialog_setting_apps_close_btn).performClick();
		assertFalse(apps.isShowing());

		// A file is placed in the external thumbnail folder so that clearing the cache has
		// something it must delete.
		File cached = new File(Environment.getExternalStorageDirectory(), "Android/data/com.vallemex.photo/thumbs/a.jpg");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[] {1, 2, 3});
		click(s, "clear");
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Your cached content"));
		assertFalse(cached.exists());
	}

	@Test
	public void logOutEndsTheSessionAndShowsSplash() throws Exception {
		signIn("cat@mail.example", "secret123");
		SettingActivity s = open();
		click(s, "id");
		assertEquals("Do you want to log out?", message(alert()));
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The splash screen is started from the application, so the test reads the application's
		// shadow and not the activity's.
		waitUntil(() -> shadowOf(s.getApplication()).peekNextStartedActivity() != null);
		assertEquals(SplashActivity.class.getName(), shadowOf(s.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("02.003", call("/mobile/bandwidth").getString("code"));
	}

	@Test
	public void syncOptionIsStoredAndNonZeroStartsCameraUpload() throws Exception {
		signIn("dan@mail.example", "secret123");
		// A small file under DCIM/Camera gives the camera upload exactly one photo to count.
		File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_1.jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
		SettingActivity s = open();
		Preference sync = s.findPreference("sync_list");
		// The change listener is called directly with "2". It sets the summary and stores the
		// value under app_sync_option, and because the value is non-zero the upload starts and
		// app_sync_count becomes "1".
		sync.getOnPreferenceChangeListener().onPreferenceChange(sync, "2");
		assertEquals("Any network", sync.getSummary());
		assertEquals("2", com.vallemex.photo.util.PrefsUtils.getPrefString(s, "app_sync_option"));
		waitUntil(() -> "1".equals(com.vallemex.photo.util.PrefsUtils.getPrefString(s, "app_sync_count")));
	}

	@Test
	public void backTwiceClosesButTheHintExpiresAfterFourSeconds() throws Exception {
		SettingActivity s = open();
		s.onBackPressed();
		assertEquals("Press back again to close.", ShadowToast.getTextOfLatestToast());
		// After 4 s the first press no longer counts, so the second press only shows the hint
		// again and the third, made within the time, closes the screen.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		s.onBackPressed();
		assertFalse(s.isFinishing());
		s.onBackPressed();
		assertTrue(s.isFinishing());
	}

	@Test
	public void proPlanHasUnlimitedBandwidthAndAnEndedSessionGoesBackToSplash() throws Exception {
		// The plan type is set when the account is created, before signing in.
		call("/login/mobile/createUser", "email", "pam@mail.example", "password", "secret123", "accountType", "PRO");
		signIn("pam@mail.example", "secret123");
		SettingActivity s = open();
		waitUntil(() -> "unlimited".equals(SettingActivity.bandwidthAllowance) && !"--".equals(SettingActivity.storageLimit));
		assertEquals("0", SettingActivity.bandwidthUsage);
		assertEquals("PRO", s.findPreference("id_type").getSummary());
		click(s, "id_type");
		assertTrue(message(alert()).contains("storage limit: 512,000 MB") && message(alert()).contains("Unlimited number of active Quick Shares"));

		// The session is ended on the server while the app still holds it, so the next settings
		// screen returns to splash with the generic error.
		call("/mobile/logout");
		SettingActivity again = open();
		waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(SplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals(again.getString(R.string.error_etc), ShadowToast.getTextOfLatestToast());
	}
}
