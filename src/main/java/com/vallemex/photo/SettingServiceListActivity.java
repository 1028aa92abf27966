package com.vallemex.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.ListView;

import com.vallemex.photo.api.ServiceClient;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.SessionTimer;

import java.util.ArrayList;

/**
 * 계정 연동 관리
 */
public class SettingServiceListActivity extends Activity {

	static String TAG = SettingServiceListActivity.class.getSimpleName();

	ListView serviceList;

	static int iconSize = 100;

	static WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.FAR;

	boolean loaded = false;

	int screenWidth = 0;

	int screenHeight = 0;

	private ArrayList serviceItems;

	ProgressDialog progressDialog;

	Dialog dialog;

	// Called once the service list has loaded, so the check boxes become clickable.
	static void markLoaded(SettingServiceListActivity activity) {
		activity.loaded = true;
	}

	// 화면 폭에 따라 아이콘 크기와 줌 배율 설정
	void updateDisplaySize() {
		// iconSize and zoomDensity are static, so every instance of this screen shares the last
		// computed values.
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Wide screens scale the icon by density: at density 2.0 the icon is 2.0 * 70 = 140 px.
		// Screens of 1000 px or less use a fixed 50 px regardless of density.
		if (screenWidth > 1000) {
			iconSize = (int) (metrics.density * 70.0F);
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		} else if (screenWidth <= 1000) {
			iconSize = 50;
			zoomDensity = WebSettings.ZoomDensity.FAR;
		}
	}

	/**
	 * Does nothing for a null service. The name is lower-cased before comparing, so "SugarSync"
	 * and "SUGARSYNC" both get only the toast and never open the connection web view.
	 */
	public final void connectService(String service, CheckBox serviceCheckBox) {
		if (AppConfig.DEBUG && serviceCheckBox != null) {
			Logger.logDebug(TAG, Logger.logTag, "Connect : " + service + "-"
					+ serviceCheckBox.isChecked());
		}

		// SugarSync 는 이 기기에서 연결 상태를 변경할 수 없음
		if (service != null) {
			final boolean sugarSync = "sugarsync"
					.equals(service.toLowerCase());
			if (sugarSync) {
				ToastUtil
						.showLong(
								this,
								"You can't control a connection status for SugarSync on this device.\nYou should visit our Website to (dis)connect SugarSync.");
			} else {
				new ServiceWebViewTask(this, service).execute("");
			}
		}
	}

	/**
	 * Only asks for confirmation. The actual disconnect happens in SettingDisconnectConfirmListener
	 * when OK is pressed. Cancel just closes the dialog, and nothing happens for a null service.
	 */
	public final void disconnectService(final String service,
			final String serviceName, final CheckBox serviceCheckBox) {
		if (AppConfig.DEBUG && serviceCheckBox != null) {
			Logger.logDebug(TAG, Logger.logTag, "DisConnect : " + service + "-"
					+ serviceCheckBox.isChecked());
		}

		if (service != null) {
			new AlertDialog.Builder(this)
					.setPositiveButton("OK", new SettingDisconnectConfirmListener(
							this, service, serviceCheckBox))
					.setNegativeButton("Cancel", new SettingDisconnectCancelListener(
							this)).setTitle("Disconnect").setMessage(
							"Would you disconnect '" + serviceName
									+ "' from Photo Connect?").show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 타이틀 표시
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// 콘텐츠 설정
		setContentView(R.layout.activity_setting_servicelist_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);

		// 서비스 목록 화면 설정
		serviceList = (ListView) findViewById(R.id.activity_setting_service_list);

		// 디폴트 서비스 목록 설정
		ServiceClient.create();
		// The adapter is built on this same list object, so items shown before the load task runs
		// come from here.
		serviceItems = ServiceClient.getServices();

		final SettingServiceListAdapter adapter = new SettingServiceListAdapter(this, this,
				serviceItems);

		serviceList.setAdapter(adapter);

	}

	@Override
	public void onResume() {
		super.onResume();

		// update last touched session
		SessionTimer.updateLastActivity();
	}

	@Override
	public void onStart() {
		super.onStart();

		// 인터넷 접속여부 체크
		final boolean isConnected = NetworkUtils.isAnyNetworkConnected(this);

		if (!isConnected) {
			// ERROR - 네트워크가 연결되지 않은 경우
			ToastUtil.showShort(this, getString(R.string.error_network));
		} else {
			// createInstance must run before any CookieSyncManager.getInstance() call, so it is
			// placed ahead of the task.
			CookieSyncManager.createInstance(this);

			// Runs on every start, not only on create. Offline, the list keeps only the items set
			// in onCreate.
			new SettingServiceListLoadTask(this).execute("");
		}

	}
}
