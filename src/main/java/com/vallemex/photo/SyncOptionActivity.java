package com.vallemex.photo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.RadioButton;

import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.PrefsUtils;
import com.vallemex.photo.util.SessionTimer;
import com.vallemex.photo.util.StringUtils;

import java.util.Calendar;

/**
 * 동기화 설정 페이지
 */
public class SyncOptionActivity extends Activity {

	static String TAG = SyncOptionActivity.class.getSimpleName();

	ProgressDialog progressDialog;

	/**
	 * 동기화 모드 
	 * all, wifi, none 
	 */
	int syncOption = 1;

	private View.OnClickListener optionClickListener = new SyncOptionClickListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set Activity Stack 
		ActivityStack.push(this);

		// set layout 
		setContentView(R.layout.activity_option_layout);
	}

	/**
	 * activity next sequence process 
	 * 
	 * @param view
	 */
	public void onNextClick(View view) {

		if (AppConfig.DEBUG) {
			Logger.logWarn(TAG, Logger.logTag, "SELECTED OPTION : " + syncOption);
		}

		// 네트워크 모드 설정
		PrefsUtils.putPrefString(this, "app_sync_option", ""
				+ syncOption);

		/* Sync Alarm Service 등록 */
		if (AppConfig.DEBUG) {
			Logger.logWarn(TAG, Logger.logTag, "REGISTER ALARM SERVICE START");
		}

		AlarmManager mgr = (AlarmManager) this.getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, AlarmReceiver.class);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());

		cal.add(Calendar.SECOND, 30);

		// A fixed request code with FLAG_UPDATE_CURRENT reuses the same PendingIntent. Setting it
		// again replaces the earlier repeating alarm instead of adding a second one.
		PendingIntent sender = PendingIntent.getBroadcast(this,
				1251727, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		/* 알람 예약 설정 변수 (기본값 : 1시간) */
		long interval = (1000 * 60 * 60);

		/* 디버깅 시 60초 */
		if (AppConfig.DEBUG) {
			interval = (1000 * 60);
		}

		/* Sync Service 등록 */
		mgr.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime(), interval, sender);

		if (AppConfig.DEBUG) {
			Logger.logWarn(TAG, Logger.logTag, "REGISTER ALARM SERVICE ENDED");
		}

		// 인터넷 연결 여부 체크 
		boolean isConnected = NetworkUtils.isAnyNetworkConnected(this);

		if (!isConnected) {
			// ERROR - 인터넷 미접속 시  
			ToastUtil.showShort(this, getString(R.string.error_network));
		} else {
			// 자동 동기화 OFF 인 경우 
			if (syncOption == 0) {
				// Full Library 동기화 및 홈으로 이동
				new IndexCheckTask(this).execute("");
			} else {
				
				// 자동 동기화 ON 인 경우 
				// CameraSync 테스크 백그라운드 수행 
				AlarmReceiver alarmReceiver = new AlarmReceiver();

				// Gets the application context, so the thread does not keep this activity.
				CameraSyncThread alarmThread = new CameraSyncThread(alarmReceiver,
						this.getApplicationContext());

				alarmThread.start();

				// Full Library 동기화 및 홈으로 이동 
				new IndexCheckTask(this).execute("");

			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// update last activity
		try {
			// SplashActivity resolves this with Class.forName. That works because this is a
			// top-level class, where the canonical and binary names match.
			PrefsUtils.putPrefString(this, "app_last_activity",
					this.getClass().getCanonicalName());
		} catch (Exception e) {
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// update last activity
		SessionTimer.updateLastActivity();
	}

	@Override
	public void onStart() {
		super.onStart();

		RadioButton option_wifi_full = (RadioButton) findViewById(R.id.option_network_full);
		RadioButton option_wifi = (RadioButton) findViewById(R.id.option_network_wifi);
		RadioButton option_none = (RadioButton) findViewById(R.id.option_not_sync);

		// 클릭 이벤트 리스너 설정 
		option_wifi_full.setOnClickListener(this.optionClickListener);
		option_wifi.setOnClickListener(this.optionClickListener);
		option_none.setOnClickListener(this.optionClickListener);

		// 이전 설정 데이터 읽기
		String syncOptionStr = PrefsUtils.getPrefString(this,
				"app_sync_option");

		// 데이터가 없거나 블랭크일 경우 
		if (StringUtils.isBlank(syncOptionStr)) {
			// wifi 만 체크된 상태 유지 
			option_wifi.setChecked(true);

			syncOption = 1;
		} else {
			// 이전에 설정한 데이터로 radio 버튼 반영 
			syncOption = Integer.valueOf(syncOptionStr);

			if (syncOption == 0) {
				option_none.setChecked(true);
			} else if (syncOption == 1) {
				option_wifi.setChecked(true);
			} else if (syncOption == 2) {
				option_wifi_full.setChecked(true);
			}
		}
	}
}
