/*
 * Fetches a service's sign-in address in the background and shows it in a web view dialog. The
 * constructor puts a loading dialog into the activity's progressDialog, and onPreExecute shows it.
 * doInBackground asks OAuthClient.openOAuth for the address, and onPostExecute dismisses the
 * loading dialog and, if an address came back, builds the dialog and loads it. For services other
 * than Flickr, a timer then runs SettingServiceDomainCheckTask, and the dialog's cancel and
 * dismiss listeners stop it. For Flickr, the dialog's button starts SettingServiceAuthTask.
 */
package com.vallemex.photo;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vallemex.photo.api.OAuthClient;
import com.vallemex.photo.model.OAuthServiceVO;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DiskCache;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.StringUtils;
import com.vallemex.photo.util.UrlLoadingWebViewClient;

import java.util.Timer;

final class ServiceWebViewTask extends AsyncTask {

	/**
	 * Set in onPostExecute and reset to null by the dialog listeners when they cancel it.
	 */
	Timer refreshTimer;

	final SettingServiceListActivity activity;

	String serviceName;

	WebView webView;

	public ServiceWebViewTask(final SettingServiceListActivity activity, final String serviceName) {
		this.activity = activity;
		this.serviceName = serviceName;

		activity.progressDialog = DialogUtil.createLoadingDialog(this.activity, false);
	}

	/**
	 * Returns null when there is no network or openOAuth throws, and onPostExecute then shows
	 * nothing further.
	 */
	private OAuthServiceVO fetchServiceUrl() {
		final boolean networkCheck = NetworkUtils.isAnyNetworkConnected(this.activity);

		if (!networkCheck) {
			// 네트워크 연결되어 있지 않으면 오류 메시지 표시한다.
			ToastUtil.showShort(this.activity,
					this.activity.getString(R.string.error_network));
			return null;
		}

		// MainTabActivity의 갱신 플래그를 설정한다.
		MainTabActivity.sessionFlag = true;
		MainTabActivity.syncFlag = true;

		OAuthServiceVO oAuthServiceVO = null;

		try {
			OAuthClient.create();
			oAuthServiceVO = OAuthClient.openOAuth(this.activity,
					this.serviceName);
		} catch (Exception ex) {
			// On failure the loading dialog is closed here as well, and onPostExecute's isShowing
			// check avoids closing it twice.
			if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
				this.activity.progressDialog.dismiss();
			}

			Logger.logError(SettingServiceListActivity.TAG, Logger.logTag, ExceptionUtil.describe(ex));
		}

		return oAuthServiceVO;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		return fetchServiceUrl();
	}

	@Override
	protected final void onPostExecute(final Object result) {
		final OAuthServiceVO oAuthServiceVO = (OAuthServiceVO) result;

		if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
			this.activity.progressDialog.dismiss();
		}

		if (oAuthServiceVO != null) {
			// URL이 없으면 아직 연동을 지원하지 않는다고 안내한다.
			if (StringUtils.isBlank(oAuthServiceVO.url)) {
				ToastUtil.showShort(this.activity,
						"We are still working on the integration.\nComing soon !");
				return;
			}

			if (AppConfig.DEBUG) {
				Logger.logDebug(SettingServiceListActivity.TAG, Logger.logTag, oAuthServiceVO.toString());
			}

			this.activity.dialog = new Dialog(this.activity);

			// 다이얼로그 설정 및 디자인을 세팅한다.
			this.activity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.activity.dialog.setContentView(R.layout.dialog_web_viewer);

			final LinearLayout containerTitle = (LinearLayout) this.activity.dialog
					.findViewById(R.id.dialog_web_viewer_container_title);
			final LinearLayout containerView = (LinearLayout) this.activity.dialog
					.findViewById(R.id.dialog_web_viewer_container_view);

			// The title container stays visible only when the name is exactly "Flickr", while the
			// button check below ignores case.
			if(!serviceName.equals("Flickr")) {
				containerTitle.setVisibility(View.GONE);
			}
			
			// 디바이스(단말) 화면 크기에 따라 보여지는 크기를 조정한다.
			final Display display = this.activity.getWindowManager().getDefaultDisplay();
			// The web view area is the screen minus 30 pixels of width and 120 of height; for
			// example, 720 by 1280 gives 690 by 1160.
			containerView.setLayoutParams(new LinearLayout.LayoutParams(display.getWidth() - 30,
					display.getHeight() - 120));

			// Both cancel and dismiss stop the refresh timer, so any way of closing the dialog
			// ends the periodic check.
			this.activity.dialog.setOnCancelListener(new WebViewCancelListener(this));
			this.activity.dialog.setOnDismissListener(new WebViewDismissListener(this));

			// 생성된 다이얼로그를 보여준다.
			this.activity.dialog.show();

			final Button button = (Button) this.activity.dialog.findViewById(R.id.web_viewer_button);
			if (this.serviceName.toLowerCase().equals("flickr")) {
				button.setOnClickListener(new WebViewButtonListener(this));
			} else {
				button.setVisibility(View.GONE);
			}

			this.activity.updateDisplaySize();

			// 다이얼로그 위에 웹뷰를 생성해서 서비스 연동 인증을 진행한다.
			this.webView = (WebView) this.activity.dialog.findViewById(R.id.dialog_web_viewer_webview);

			this.webView.getSettings().setJavaScriptEnabled(true);
			this.webView.getSettings().setPluginsEnabled(true);
			this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			this.webView.getSettings().setBuiltInZoomControls(true);
			this.webView.getSettings().setSupportZoom(true);
			this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);

			// 캐시 사용에 대한 설정을 한다.
			this.webView.getSettings().setDomStorageEnabled(true);
			this.webView.getSettings().setAppCacheEnabled(true);
			// Allows up to 64 MiB of application cache (1024 * 1024 * 64 = 67,108,864 bytes),
			// stored in the disk cache directory.
			this.webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 64);
			this.webView.getSettings().setAppCachePath(DiskCache.getCacheDir());
			this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

			// Zoom and initial scale come from static values on SettingServiceListActivity.
			this.webView.getSettings().setDefaultZoom(SettingServiceListActivity.zoomDensity);
			this.webView.setInitialScale(SettingServiceListActivity.iconSize);

			// Form data is not saved for the services named exactly Picasaweb or Google.
			if ("Picasaweb".equals(this.serviceName) || "Google".equals(this.serviceName)) {
				this.webView.getSettings().setSaveFormData(false);
			}

			// Clearing every cookie makes the sign-in page start without a session left over from
			// an earlier visit.
			CookieManager.getInstance().removeAllCookie();

			this.webView.setWebViewClient(new UrlLoadingWebViewClient());
			this.webView.loadUrl(oAuthServiceVO.url);

			// The timer exists for every service, but only non-Flickr services get a task on it.
			// The first check runs 10 seconds after loading starts and then repeats every 2
			// seconds until a dialog listener cancels the timer.
			this.refreshTimer = new Timer();
			SettingServiceDomainCheckTask domainActivityCallTask = new SettingServiceDomainCheckTask(this);

			// 플리커가 아닌 경우에만 주기적으로 확인한다.
			if (!"flickr".equals(this.serviceName.toLowerCase())) {
				this.refreshTimer.schedule(domainActivityCallTask, 10000L, 2000L);
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// The loading dialog created in the constructor is shown only if DialogUtil returned one.
		if (this.activity.progressDialog != null) {
			this.activity.progressDialog.show();
		}
	}
}
