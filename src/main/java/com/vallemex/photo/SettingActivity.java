/*
 * Preference screen for account, storage and app information, whose summaries are rebuilt in
 * onResume each time it comes to the front. onResume starts tasks for bandwidth, storage and
 * connected counts when a network is present. It then fills summaries from AuthSession, stored
 * preferences and the package version, and attaches a listener class to each preference. The
 * public static "--" strings hold storage figures that buildStorageInfo formats by plan, and the
 * static texts are built once when the class loads. Leaving needs two back presses within 4000 ms,
 * tracked by exitPending and SettingHandler.
 */
package com.vallemex.photo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.StorageQuotaChecker;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Base64Utils;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.PrefsUtils;
import com.vallemex.photo.util.SessionTimer;
import com.vallemex.photo.util.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Setting Preference View
 */

public class SettingActivity extends PreferenceActivity {
	static String TAG = SettingActivity.class.getSimpleName();

	/**
	 * Fallback shown if the package version lookup in onResume fails.
	 */
	public String versionName = "1.0.0";

	public static int cloudCount = 0;
	public static int syncCount = 0;
    public static int activeShares = 0;
	/**
	 * Each shows as "--" until set; buildStorageInfo inserts these values as they are, each
	 * followed by " MB".
	 */
	public static String bandwidthAllowance = "--";
	public static String bandwidthUsage = "--";
	public static String storageLimit = "--";
	public static String storageUsage = "--";

	ListPreference syncList;

	Preference accountPref;

	Preference clearPref;

	CheckBoxPreference idPref;

	Dialog dialog;

	Context context;

	private Handler handler = new SettingHandler(this);
	/**
	 * True between a first back press and the handler's reset; a back press while it is true
	 * finishes the stack and this screen.
	 */
	boolean exitPending = false;

	static String changelog = "";
	static String signupNote;
	static String aboutDesktopText;
	static String desktopDescription;
	static String appDescription;

	static {
		// Built once when the class loads; each entry ends with a newline, with a blank line
		// between release sections.
		changelog = "1.2.0\n\n";
        changelog += "- Added 4shared cloud services support.\n";
		changelog += "- Added multi-cloud accounts support by service for paid users (e.g. multiple Google Drive accounts, etc.)\n\n";
		changelog += "1.1.1\n\n";
		changelog += "- Google Drive integration.\n";
		changelog += "- Detailed photo viewer enhancement.\n\n";
		changelog += "1.1.0\n\n";
		changelog += "- Advanced performance optimization to speed up photo thumbnail delivery.\n";
		changelog += "- Improved viewing and browsing of photos through several significant software enhancements.\n";
		changelog += "- Increased photo selection limit from 5 items to 99 items per time for adding selected photos to virtual albums and tagging keywords to these selected photos.\n";
		changelog += "- Many additional bug fixes. Thanks for your help reporting those bugs!\n\n";
		changelog += "1.0.X\n\n";
		changelog += "- Initial app release.\n";
		changelog += "- Photo mash-up supporting Facebook, Picasa, Flickr, Photobucket, Dropbox, Evernote, Box.net, SkyDrive, Instagram and Sugarsync.\n";
		changelog += "- Automatically sync and backup your photos from your phone to the Skyvault cloud.\n";
		changelog += "- Create album for easy tagging, organization and share with friends.\n";
		changelog += "- Scroll through your connected photos in beautiful \u201ctimeline\u201d tile presentation.\n";
		changelog += "- Search & tag your photos with keywords.\n";

		signupNote = "When you sign up using the Skyvault Photo Connect, the same login credential are your passport to access \u2018Skyvault Cloud Desktop\u2019 and \u2018Skyvault Cloud Navigator\u2019 Android app for FREE!\n";
		aboutDesktopText = "About Skyvault Cloud Desktop: (" + "<a href=\"http://www.skyvault.example\">www.skyvault.example</a>).";
		desktopDescription = "Instantly turn your browser into a powerful, fully-functional cloud desktop with up to 40GB of FREE integrated cloud storage.\n";
		appDescription = "" +
				"Powerful cloud content manager for your Android tablet device. You can instantly and securely connect to popular services like Dropbox, Google Docs, Box.net, Evernote and other photo services to find, manage and access all your content.";
	}


	/**
	 * Groups digits with a comma whatever the device locale, so 1234567 gives "1,234,567"; the
	 * other symbols come from the default locale.
	 */
	public static String formatNumber(long number) {
		DecimalFormat formatter = new DecimalFormat();
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setGroupingSeparator(',');
		formatter.setDecimalFormatSymbols(symbols);

		return formatter.format(number);
	}

	public static String buildStorageInfo(String plan) {
		String info = "";

		// Plan names are matched case-insensitively, and null falls to the last branch. "pro"
		// lists unlimited bandwidth and drops the usage line, and "basic" lists allowance and
		// usage. Any other plan also limits Quick Shares to 5, and only that text ends with a
		// newline.
		if(plan != null && "PRO".equals( plan.toUpperCase() )) {
			info += "- Skyvault storage limit: " + storageLimit + " MB " + "\n";
			info += "- Current storage usage: " + storageUsage + " MB " + "\n";
			info += "- Monthly bandwidth allowance: " + "Unlimited" + "\n";
			info += "- Unlimited number of active Quick Shares";
		} else if(plan != null && "BASIC".equals( plan.toUpperCase() )) {
			info += "- Skyvault storage limit: " + storageLimit + " MB " + "\n";
			info += "- Current storage usage: " + storageUsage + " MB " + "\n";
			info += "- Monthly bandwidth allowance : " + bandwidthAllowance + " MB " + "\n";
			info += "- Current month bandwidth usage : " + bandwidthUsage + " MB " + "\n";
			info += "- Unlimited number of active Quick Shares";
		} else {
			info += "- Skyvault storage limit : " + storageLimit + " MB " + "\n";
			info += "- Current storage usage : " + storageUsage + " MB " + "\n";
			info += "- Monthly bandwidth allowance : " + bandwidthAllowance + " MB " + "\n";
			info += "- Current month bandwidth usage : " + bandwidthUsage + " MB " + "\n";
			info += "- Up to 5 active Quick Shares " + "\n";
		}
		return info;
	}

	/**
	 * Builds the e-mail intent used for sending feedback
	 */
	static Intent buildFeedbackIntent() {
		// Send intent addressed to the support recipient, with a fixed subject and a body asking
		// for the device, the location and a description.
		String[] recipients = {"support@skyvault.example"};
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, recipients);
		intent.putExtra(Intent.EXTRA_SUBJECT, "[Skyvault Photo Connect for Android] I need help");
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_TEXT,
				"(Please state your smartphone model, location (city or country), and share what happened. Your feedback with detail description is highly appreciated.)\n");
		return intent;
	}

	static String getNavigatorAboutText() {
		return "About Skyvault Cloud Navigator: (<a href=\"http://navigator.skyvault.example\">http://navigator.skyvault.example</a>).";
	}

	// SettingHandler calls this 4000 ms after the first back press, so a later press shows the hint again.
	void clearExitPending() {
		exitPending = false;
	}

	/**
     * Construct setting information text within the setting page
     */
	private String buildInfoText(){
		// In each line's resource string, every occurrence of "data" is replaced by a value. With
		// "app_cloud_count" stored as "3", a template such as "data clouds" becomes "- 3 clouds"
		// plus a newline. Blank stored counts become "0".
		StringBuilder builder = new StringBuilder();

		builder.append( "- " );

		String value = getString( R.string.setting_info_01);

		String data = PrefsUtils.getPrefString(this, "app_cloud_count");

		if(StringUtils.isBlank( data )){
			data = "0";
		}

		String text = value.replace( "data", data );

		String info = builder.append(text).append("\n").toString();

		builder = new StringBuilder();

		builder.append("- ");

		value = getString(R.string.setting_info_02);

		// The second line's value comes from StorageQuotaChecker.countCameraPhotos rather than
		// from a stored preference.
		data = String.valueOf(StorageQuotaChecker.countCameraPhotos());

		text = value.replace("data", data);

		info += builder.append(text).append("\n").toString();

		// The indented third line has no trailing newline and is built inside a try, so a failure
		// there still returns the first two lines.
		try {
			builder = new StringBuilder();

			builder.append("  ");

			value = getString(R.string.setting_info_03);

			data = PrefsUtils.getPrefString(this, "app_sync_count");

			if(StringUtils.isBlank(data)){
				data = "0";
			}

			text = value.replace("data", data);

			info += builder.append(text).toString();
		} catch (Exception e) {
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.stackTraceToString(e));
		}

		return info;
	}

    @Override
    public void onBackPressed() {
        // Back must be pressed twice to exit. The first press shows a hint and sends an empty
        // message to SettingHandler after 4000 ms, which clears exitPending again.
        if(!exitPending){
            ToastUtil.showShort(this, getString(R.string.message_back_close));
            Message msg = new Message();
            handler.sendMessageDelayed(msg, 4000);
            exitPending = true;
        }else{
            try {
                ActivityStack.finishAll();
                this.finish();
            } catch (Exception e) {
                Logger.logError(TAG, Logger.logTag, ExceptionUtil.stackTraceToString(e));
            }
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

        ActivityStack.push(this);

		// Hides MainTabActivity's title view while the settings are shown, if that view exists.
		if(MainTabActivity.titleView != null) {
			MainTabActivity.titleView.setVisibility(View.GONE);
		}

		super.addPreferencesFromResource(R.xml.setting_preferences);
	}

	@Override
	public void onResume() {
		super.onResume();

        //updates storage usage information
        if(NetworkUtils.isAnyNetworkConnected( this )) {
            new SettingBandwidthUsageTask(this).execute(new String[]{""});

            new StorageUsageTask(this).execute(new String[]{""});
        }

		try {
			// If the lookup fails, versionName keeps its previous value.
			this.versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.stackTraceToString(e));
		}

		Preference infoPref = this.findPreference("info");
		infoPref.setTitle("Storage Info");
		infoPref.setSummary(buildInfoText());

		accountPref = this.findPreference("account");
		accountPref.setOnPreferenceClickListener(new OpenServiceListListener(this));

		new SettingConnectedCountTask(this).execute(new String[]{""});

		idPref = (CheckBoxPreference)this.findPreference("id");
		// The id entry is set to checked again on every resume, and its click goes to
		// LogoutClickListener.
		idPref.setChecked(true);

		String username = AuthSession.username;

		// The session username is used when it is not blank. Otherwise the stored one is
		// Base64-decoded, and if decoding throws, the title gets the blank session value.
		if(StringUtils.isBlank(username)){
			try {
				username = Base64Utils.decode(PrefsUtils.getPrefString(this, "app_username"));
			} catch (Exception e) {
				Logger.logError(TAG, Logger.logTag, ExceptionUtil.stackTraceToString(e));
			}
		}

		idPref.setTitle(username);
		idPref.setOnPreferenceClickListener(new LogoutClickListener(this));

		Preference typePref = this.findPreference("id_type");
		String accountType = AuthSession.accountType;

		// The label defaults to FREE. PRO and BASIC are matched case-insensitively, and a null
		// type stays FREE.
		String accountLabel = "FREE";

		if(accountType != null && "PRO".equals(accountType.toUpperCase())) {
			accountLabel = "PRO";
		} else if(accountType != null && "BASIC".equals(accountType.toUpperCase())) {
			accountLabel = "BASIC";
		}

		typePref.setSummary(accountLabel);
		typePref.setOnPreferenceClickListener(new AccountTypeClickListener(this));

		String[] syncItems = this.getResources().getStringArray(R.array.syncArray);
		syncList = (ListPreference)this.findPreference("sync_list");

        String syncKey = PrefsUtils.getPrefString(this, "app_sync_option");

        if(AppConfig.DEBUG) {
            Logger.logDebug(TAG, Logger.logTag, "Sync Key : " +syncKey);
        }

        // A stored "0" or no value selects the first entry, and "1" and "2" select the second and
        // third, so syncArray needs at least three items. Any other value leaves the list's own
        // summary and value.
        if ("0".equals(syncKey)||StringUtils.isBlank(syncKey)) {
            syncList.setSummary(syncItems[0]);
            syncList.setValueIndex(0);
        }
        if ("1".equals(syncKey)) {
            syncList.setSummary(syncItems[1]);
            syncList.setValueIndex(1);
        }
        if ("2".equals(syncKey)) {
            syncList.setSummary(syncItems[2]);
            syncList.setValueIndex(2);
        }

		// The listener receives the same item array that was used for the summaries here.
		syncList.setOnPreferenceChangeListener(new SyncOptionChangeListener(this, syncItems));

		clearPref = this.findPreference("clear");
		clearPref.setOnPreferenceClickListener(new ClearCacheClickListener(this));

		Preference versionPref = this.findPreference("version");
		versionPref.setTitle("Version " + versionName);
		versionPref.setOnPreferenceClickListener(new VersionClickListener(this));

		Preference feedbackPref = this.findPreference("feedback");
		feedbackPref.setOnPreferenceClickListener(new FeedbackEmailClickListener(this));

		Preference tutorialPref = this.findPreference("tutorial");
		tutorialPref.setOnPreferenceClickListener(new TutorialClickListener(this));

		Preference demoPref = this.findPreference("demo");
		demoPref.setOnPreferenceClickListener(new DemoLinkClickListener(this));

		Preference appsPref = this.findPreference("apps");
		appsPref.setOnPreferenceClickListener(new AppsInfoClickListener(this));

        // Counts the settings visit as user activity, after all preferences are set up.
        SessionTimer.updateLastActivity();
	}

}
