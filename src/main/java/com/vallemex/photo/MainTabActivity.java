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

/**
 * Host for the main tabs. The selected tab index survives restarts through prefs.
 */
public class MainTabActivity extends TabActivity {

	private static String TAG = MainTabActivity.class.getSimpleName();
	private TabHost tabHost = null;
	
	/**
	 * Static so other screens can set the title. It is null until onCreate, and the static helpers
	 * do nothing then.
	 */
	public static TextView titleView;
	public static boolean sessionFlag = false;
	public static boolean syncFlag;
	public static void hideTitle() {
		if (titleView != null) titleView.setVisibility(TextView.INVISIBLE);
	}

	/**
	 * Sets "abbreviation/year". If the month has no abbreviation, the text stays unchanged but is
	 * still made visible.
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
	 * Blank year or month hides the title. A month without an abbreviation changes neither
	 * visibility nor text.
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
		// Indices follow the addTab order: blank=0, recent=1, timeline=2, album=3, search=4,
		// setting=5. A saved "app_tab_index" means this order, so reordering changes which tab is
		// restored.
		TabSpec spec1 = tabHost.newTabSpec("blank");
		TabSpec spec2 = tabHost.newTabSpec("recent");
		TabSpec spec3 = tabHost.newTabSpec("timeline");
		TabSpec spec4 = tabHost.newTabSpec("album");
		TabSpec spec5 = tabHost.newTabSpec("search");
		TabSpec spec6 = tabHost.newTabSpec("setting");

		// The first added tab becomes current at once. This empty placeholder takes that slot
		// instead of a real tab.
		spec1.setIndicator("");
		spec1.setContent(new Intent(this, BlankActivity.class));

		spec3.setIndicator(this.getString(R.string.label_tab_timeline),
				res.getDrawable(R.drawable.topbar_timeline));
		spec3.setContent(new Intent(this, TimeLineActivity.class));

		spec2.setIndicator(this.getString(R.string.label_tab_recent),
				res.getDrawable(R.drawable.topbar_recent));
		spec2.setContent(new Intent(this, RecentActivity.class));

		spec4.setIndicator(this.getString(R.string.label_tab_album),
				res.getDrawable(R.drawable.topbar_albums));
		spec4.setContent(new Intent(this, AlbumActivity.class));

		spec5.setIndicator(this.getString(R.string.label_tab_search),
				res.getDrawable(R.drawable.topbar_search));
		spec5.setContent(new Intent(this, SearchActivity.class));

		spec6.setIndicator(this.getString(R.string.label_tab_setting),
				res.getDrawable(R.drawable.topbar_setting));
		spec6.setContent(new Intent(this, SettingActivity.class));

		tabHost.addTab(spec1);
		tabHost.addTab(spec2);
		tabHost.addTab(spec3);
		tabHost.addTab(spec4);
		tabHost.addTab(spec5);
		tabHost.addTab(spec6);
		// Hidden so the placeholder cannot be chosen.
		tabHost.getTabWidget().getChildTabViewAt(0).setVisibility(View.GONE);

		String tabIndex = PrefsUtils.getPrefString(this, "app_tab_index");
		// Default is tab 1, recent. parseInt throws on a non-numeric value, but only decimal
		// indices are written below.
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
			// Saved as decimal text and read back by onCreate.
			PrefsUtils.putPrefString(this, "app_tab_index", "" + tabHost.getCurrentTab());
		} catch (Exception e) {
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
		}
	}
}
