/*
 * Hosts six tabs: a hidden placeholder, then the recent, timeline, album, search and setting
 * activities. The selected index is written to "app_tab_index" on pause and on resume, and
 * onCreate reads it back to restore the last tab. The custom title's TextView is kept in a static
 * field so the static helpers can hide it or show a month/year label. For example, a month whose
 * abbreviation is "Mar" with year Y gives "Mar/Y".
 */
package com.vallemex.photo;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.MonthUtils;
import com.vallemex.photo.util.PrefsUtils;
import com.vallemex.photo.util.StringUtils;

public class MainTabActivity extends TabActivity {

	private static String TAG = MainTabActivity.class.getSimpleName();
	private TabHost tabHost = null;
	
	/**
	 * Set in onCreate; until then it is null and the static helpers do nothing.
	 */
	public static TextView titleView;
	public static boolean sessionFlag = false;
	public static boolean syncFlag;
	public static void hideTitle() {
		if (titleView != null) titleView.setVisibility(TextView.INVISIBLE);
	}

	/**
	 * Makes the title visible even when the month has no abbreviation, and in that case the
	 * previous text stays.
	 */
	public static void showPageInfo(long millis) {
		if (titleView != null) {
			String year = MonthUtils.formatYear(millis);
			String month = MonthUtils.formatMonth(millis); 
			titleView.setVisibility(TextView.VISIBLE);

			if (!StringUtils.isBlank(month) && !StringUtils.isBlank(MonthUtils.getMonthAbbreviation(month))) {
				titleView.setText(MonthUtils.getMonthAbbreviation(month) +"/" + year);
			}
		}
	}
	
	/**
	 * A blank year or month hides the title, and a month with no abbreviation leaves both
	 * visibility and text as they were.
	 */
	public static void updatePageInfo(String year, String month) {
		if (titleView != null) {
			if (StringUtils.isBlank(year) || StringUtils.isBlank(month)) {
				titleView.setVisibility(TextView.INVISIBLE);
			} else {
				if (!StringUtils.isBlank(month) && !StringUtils.isBlank(MonthUtils.getMonthAbbreviation(month))) {
					titleView.setVisibility(TextView.VISIBLE);
					titleView.setText(MonthUtils.getMonthAbbreviation(month) +"/" + year);
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main_tab);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);

		MainTabActivity.titleView = (TextView) findViewById(R.id.titlebar_textview);
		
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();

		Resources res = getResources();
		TabSpec blankSpec = tabHost.newTabSpec("blank");
		TabSpec recentSpec = tabHost.newTabSpec("recent");
		TabSpec timelineSpec = tabHost.newTabSpec("timeline");
		TabSpec albumSpec = tabHost.newTabSpec("album");
		TabSpec searchSpec = tabHost.newTabSpec("search");
		TabSpec settingSpec = tabHost.newTabSpec("setting");

		blankSpec.setIndicator("");
		blankSpec.setContent(new Intent(this, BlankActivity.class));

		timelineSpec.setIndicator(this.getString(R.string.label_tab_timeline),
				res.getDrawable(R.drawable.topbar_timeline));
		timelineSpec.setContent(new Intent(this, TimeLineActivity.class));

		recentSpec.setIndicator(this.getString(R.string.label_tab_recent),
				res.getDrawable(R.drawable.topbar_recent));
		recentSpec.setContent(new Intent(this, RecentActivity.class));

		albumSpec.setIndicator(this.getString(R.string.label_tab_album),
				res.getDrawable(R.drawable.topbar_albums));
		albumSpec.setContent(new Intent(this, AlbumActivity.class));

		searchSpec.setIndicator(this.getString(R.string.label_tab_search),
				res.getDrawable(R.drawable.topbar_search));
		searchSpec.setContent(new Intent(this, SearchActivity.class));

		settingSpec.setIndicator(this.getString(R.string.label_tab_setting),
				res.getDrawable(R.drawable.topbar_setting));
		settingSpec.setContent(new Intent(this, SettingActivity.class));

		// The order of these calls fixes the indices: 0 blank, 1 recent, 2 timeline, 3 album, 4
		// search, 5 setting, and saved indices depend on it.
		tabHost.addTab(blankSpec);
		tabHost.addTab(recentSpec);
		tabHost.addTab(timelineSpec);
		tabHost.addTab(albumSpec);
		tabHost.addTab(searchSpec);
		tabHost.addTab(settingSpec);
		// TabHost makes the first added tab current, so the placeholder takes that role, and its
		// indicator is then removed from the tab bar.
		tabHost.getTabWidget().getChildTabViewAt(0).setVisibility(View.GONE);

		String tabIndex = PrefsUtils.getPrefString(this, "app_tab_index");
		// With no saved value the recent tab (index 1) opens; saved values come from
		// getCurrentTab, so parseInt only receives digits.
		if (StringUtils.isBlank(tabIndex)) tabHost.setCurrentTab(1);
		else tabHost.setCurrentTab(Integer.parseInt(tabIndex));
	}

	@Override
	public void onPause() {
		super.onPause();
		PrefsUtils.putPrefString(this, "app_tab_index", "" + tabHost.getCurrentTab());
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppConfig.DEBUG) Logger.logDebug(TAG, Logger.logTag, "TAG 1 : " + tabHost.getCurrentTabTag());
		if (AppConfig.DEBUG) Logger.logDebug(TAG, Logger.logTag, "TAG 1 : " + tabHost.getCurrentTab());
		try {
			PrefsUtils.putPrefString(this, "app_last_activity", getClass().getCanonicalName());
			// Saving here as well as in onPause keeps the preference current as soon as the
			// activity is shown.
			PrefsUtils.putPrefString(this, "app_tab_index", "" + tabHost.getCurrentTab());
		} catch (Exception e) {
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
		}
	}
}
