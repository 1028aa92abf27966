/*
 * Fetches the OAuth sign-in data for one service in the background, then opens its URL in a dialog
 * holding a WebView. The timer and webView fields are shared with DomainCheckTask, which polls the
 * page address on the UI thread, and with the cancel and dismiss listeners, which cancel the timer
 * and set it to null. For Flickr a button in the dialog starts ServiceAuthTask instead, and no
 * polling is scheduled. The loading dialog made in the constructor is shown in onPreExecute and
 * dismissed first in onPostExecute.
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
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.StringUtils;
import com.vallemex.photo.util.UrlLoadingWebViewClient;

import java.util.Timer;

/**
 * The Class WebLoginTask.
 */
final class WebLoginTask extends AsyncTask {

  /**
   * <p>
   * Constructor for WebLoginTask.
   * </p>
   *
   * @param activity a {@link ServiceListViewActivity} object.
   * @param serviceName a {@link java.lang.String} object.
   */
  public WebLoginTask(final ServiceListViewActivity activity, final String serviceName) {
    this.activity = activity;
    this.serviceName = serviceName;
    activity.loadingDialog = DialogUtil.createLoadingDialog(activity, false);
  }

  /** The activity. */
  final ServiceListViewActivity activity;

  /**
   * Load service url.
   *
   * @return the o auth service vo
   */
  private OAuthServiceVO loadServiceUrl() {
    OAuthServiceVO result = null;

    try {
      OAuthClient.create();
      // Any exception leaves result null, which onPostExecute reports with the error_etc toast.
      result = OAuthClient.openOAuth(activity, serviceName);
    } catch (Exception ex) {
      if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
        activity.loadingDialog.dismiss();
      }
      Logger.logError(ServiceListViewActivity.TAG, Logger.logTag, ExceptionUtil.toLogString(ex));
    }

    return result;
  }

  @Override
  protected Object doInBackground(final Object... params) {
    return loadServiceUrl();
  }

  /**
   * timer.
   */
  Timer timer;

  /** The web view. */
  WebView webView;

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onPostExecute(final Object object) {
    OAuthServiceVO result = (OAuthServiceVO) object;
    if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
      activity.loadingDialog.dismiss();
    }

    // 네트워크 연결 검사
    if (!NetworkUtils.isAnyNetworkConnected(activity)) {
      ToastUtil.showShort(activity, activity.getString(R.string.error_network));
      return;
    }

    if (result == null) {
      ToastUtil.showShort(activity, activity.getString(R.string.error_etc));
      return;
    }

    // A result without a url gets the coming-soon notice and no dialog.
    if (StringUtils.isBlank(result.url)) {
      ToastUtil.showShort(activity, "We are still working on the integration.\nComing soon !");
      return;
    }

    if (AppConfig.DEBUG) {
      Logger.logDebug(ServiceListViewActivity.TAG, Logger.logTag, result.toString());
    }

    activity.webDialog = new Dialog(activity);
    activity.webDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    activity.webDialog.setContentView(R.layout.dialog_web_viewer);

    LinearLayout containerTitle = (LinearLayout) activity.webDialog.findViewById(R.id.dialog_web_viewer_container_title);
    LinearLayout containerView = (LinearLayout) activity.webDialog.findViewById(R.id.dialog_web_viewer_container_view);
    // This test is case-sensitive, so the title bar stays only for exactly "Flickr", while the
    // button test below ignores case.
    if (!serviceName.equals("Flickr")) {
      containerTitle.setVisibility(View.GONE);
    }

    Display display = activity.getWindowManager().getDefaultDisplay();
    // The web area is the screen size minus 30 px in width and 120 px in height; on a 720x1280
    // display it becomes 690x1160.
    containerView.setLayoutParams(new LinearLayout.LayoutParams(display.getWidth() - 30, display.getHeight() - 120));
    // Both listeners are attached before show, so closing the dialog in any way stops the polling
    // timer.
    activity.webDialog.setOnCancelListener(new WebLoginCancelListener(this));
    activity.webDialog.setOnDismissListener(new WebLoginDismissListener(this));
    activity.webDialog.show();

    Button webViewButton = (Button) activity.webDialog.findViewById(R.id.web_viewer_button);
    if (serviceName.toLowerCase().equals("flickr")) {
      webViewButton.setOnClickListener(new WebLoginButtonListener(this));
    } else {
      webViewButton.setVisibility(View.GONE);
    }

    webView = (WebView) activity.webDialog.findViewById(R.id.dialog_web_viewer_webview);

    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setPluginsEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

    webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    // HTML5 ON
    webView.getSettings().setDomStorageEnabled(true);
    webView.setInitialScale(ServiceListViewActivity.initialScale);

    if ("Picasaweb".equals(serviceName) || "Google".equals(serviceName)) {
      webView.getSettings().setSaveFormData(false);
    }

    // Cookies are cleared before loading so the sign-in page does not reuse a session from an
    // earlier login.
    CookieManager.getInstance().removeAllCookie();
    webView.setWebViewClient(new UrlLoadingWebViewClient());
    webView.loadUrl(result.url);

    // The timer is created for every service, Flickr included, where it is never scheduled, so the
    // listeners still find a non-null timer to cancel.
    timer = new Timer();
    final DomainCheckTask task = new DomainCheckTask(this);
    if ("flickr".equals(serviceName.toLowerCase())) {
      return;
    }

    // The first domain check runs after 10 s and then every 2 s, so by 14 s the page address has
    // been checked three times; this goes on until a check sees the service host or the dialog
    // closes.
    timer.schedule(task, 10000, 2000);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    if (activity.loadingDialog != null) {
      activity.loadingDialog.show();
    }
  }

  /** The service name. */
  String serviceName;
}
