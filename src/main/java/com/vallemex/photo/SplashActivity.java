/*
 * Acts as the launch screen. It registers on the activity stack and logs device details in debug
 * builds. If a session is active or can be restored, it posts a message to startHandler after one
 * second; otherwise it shows the login and sign-up buttons. startNextActivity goes to the saved
 * last activity, or else to the main tabs or the tutorial. Back must be pressed twice to exit, and
 * goNext and resetBackPressed are static hooks for routing and for clearing the flag.
 */
package com.vallemex.photo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TableLayout;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.PrefsUtils;
import com.vallemex.photo.util.StringUtils;

/**
 * 앱실행 시 보이는 스플래쉬 페이지
 */
public class SplashActivity extends Activity {

	static final String TAG = SplashActivity.class.getSimpleName();

	private TableLayout tableLayout;

	/**
	 * Back 핸들러
	 */
	private Handler backHandler = new SplashTimerHandler(this);

	/**
	 * 시작 핸들러
	 */
	private Handler startHandler = new SplashHandler(this);

	/**
	 * Back 연타 플래그
	 */
	boolean backPressedOnce = false;

	static void goNext(SplashActivity activity) {
		activity.startNextActivity();
	}

	static void resetBackPressed(SplashActivity activity) {
		activity.backPressedOnce = false;
	}

	// 마지막 Activity 가 저장되어 있으면 그 화면으로, 없으면 메인 또는 튜토리얼로 이동
	void startNextActivity() {
		try {
			String lastActivity = PrefsUtils.getPrefString(this, "app_last_activity");
			// With no saved screen the choice rests on app_is_twice: only a value
			// Boolean.parseBoolean reads as true opens the main tabs, while blank or any other
			// value opens the tutorial with started set to 1.
			if (StringUtils.isBlank(lastActivity)) {
				try {
					String isTwice = PrefsUtils.getPrefString(this, "app_is_twice");
					if (!StringUtils.isBlank(isTwice) && Boolean.parseBoolean(isTwice)) {
						startActivity(new Intent(this, MainTabActivity.class));
						return;
					}
					Intent intent = new Intent(this, TutorialActivity.class);
					intent.putExtra("started", "1");
					startActivity(intent);
				} finally {
					// Runs on both branches, including the early return to the main tabs, so the
					// splash never stays under the next screen.
					finish();
				}
				return;
			}
			if (StringUtils.isBlank(lastActivity)) {
				return;
			}
			setContentView(R.layout.activity_splash);
			// The saved value is a class name such as SyncOptionActivity.onPause writes with
			// getCanonicalName; an unknown name throws and is only logged, and on this path the
			// splash is not finished.
			Class activityClass = Class.forName(lastActivity);
			startActivity(new Intent(this, activityClass));
		} catch (Exception e) {
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
			return;
		} finally {
			// Runs on every path, including returns and exceptions, so a saved screen is resumed
			// at most once.
			PrefsUtils.removePrefString(this, "app_last_activity");
		}
	}

	@Override
	public void onBackPressed() {
		if (!backPressedOnce) {
			ToastUtil.showShort(this, getString(R.string.message_back_close));
			// The first press only warns and arms the flag; backHandler gets a message 4000 ms
			// later.
			backHandler.sendMessageDelayed(new Message(), 4000L);
			backPressedOnce = true;
		} else {
			try {
				// If closing the stack throws, the error is logged and finish is skipped, so the
				// app stays open.
				ActivityStack.finishAll();
				finish();
			} catch (Exception e) {
				Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		
		// Activiy Stakc 에 등록
		ActivityStack.push(this);

		// 디버깅 시 환경 데이터 로깅
		if (AppConfig.DEBUG) {
			try {
				if (AppConfig.DEBUG) {
					DisplayMetrics displayMetrics = getResources()
							.getDisplayMetrics();
					Logger.logInfo(TAG, Logger.logTag, displayMetrics.toString());
				}

				Logger.logInfo(TAG, Logger.logTag, Build.MODEL);
				Logger.logInfo(TAG, Logger.logTag, Build.MANUFACTURER);
				Logger.logInfo(TAG, Logger.logTag, Build.ID);
				Logger.logInfo(TAG, Logger.logTag, Build.DEVICE);

				PackageInfo pInfo = getPackageManager().getPackageInfo(
						getPackageName(),
						0);

				int verCode = pInfo.versionCode;

				Logger.logDebug(TAG, Logger.logTag, TAG + " STARTED"
						+ "/" + verCode);
			} catch (Exception e) {
				Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
			}
		}

		
		// 초기 진입 시 로그인 상태라면
		if (AuthSession.isLoggedIn()) {
			// 메인으로 보냄 
			startHandler.sendMessageDelayed(new Message(), 1000L);
		} else {
			// 저장됐던 세션 복원 시도 
			boolean isRestored = AuthSession.restoreSession(this);
			
			if (isRestored) {
				// 성공할 경우 메인으로 보냄 
				AuthSession.loadSession(this);
				startHandler.sendMessageDelayed(new Message(), 1000L);
			} else {
				// 화면 표시
				tableLayout = (TableLayout) findViewById(R.id.activity_splash_table_layout);
				// The buttons are made visible only when neither an active nor a restored session
				// exists.
				tableLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 로그인 클릭 
	 * 
	 * @param view
	 */
	public void onLoginActivity(View view) {
		// Login 페이지로 이동 
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * 회원가입 클릭 
	 * 
	 * @param view
	 */
	public void onSignupActivity(View view) {
		// Signup 페이지로 이동
		Intent intent = new Intent(this, SignUpActivity.class);
		startActivity(intent);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Sets the JVM-wide http.keepAlive system property again on each start.
		System.setProperty("http.keepAlive", "true");
	}

}
