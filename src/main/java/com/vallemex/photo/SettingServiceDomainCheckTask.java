package com.vallemex.photo;

import android.net.Uri;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

import java.util.Locale;
import java.util.TimerTask;

/**
 * Timer task that polls the web view's URL. Once the host is under ".vallemex.com" it stops the
 * refresh timer and starts the login check.
 */
final class SettingServiceDomainCheckTask extends TimerTask {

    final ServiceWebViewTask owner;

    SettingServiceDomainCheckTask(ServiceWebViewTask owner) {
        super();

        this.owner = owner;
    }

    @Override
    public final void run() {
        // The timer thread may not touch the WebView, so the check runs on the UI thread.
        owner.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkDomain();
            }
        });
    }

    final void checkDomain() {
        // Nothing to check until the dialog and web view exist and a page has loaded.
        if (owner.activity.dialog == null || owner.webView == null || owner.webView.getUrl() == null) {
            return;
        }

        // ドメインをチェック
        String domainUrl = "";
        String host = null;
        try {
            String url = owner.webView.getUrl();
            if (url != null) {
                host = Uri.parse(url).getHost();
                String[] domains = url.split("//");
                if (domains != null && domains.length > 1) {
                    domains = domains[1].split("/");
                    domainUrl = domains[0];
                }
            }

            if (AppConfig.DEBUG) {
                Logger.logInfo(SettingServiceListActivity.TAG, Logger.logTag, "domainUrl : " + domainUrl);
            }

            // Locale.ROOT keeps the suffix match independent of the device language. The leading
            // dot means a bare "vallemex.com" host does not match.
            if (host != null && host.toLowerCase(Locale.ROOT).endsWith(".vallemex.com")) {
                // リフリッシュタイマーを中止
                if (owner.refreshTimer != null) {
                    owner.refreshTimer.cancel();

                    // The login check only starts while refreshTimer is set. The dialog below is
                    // dismissed either way.
                    owner.refreshTimer = null;

                    if (owner.activity.dialog != null && owner.activity.dialog.isShowing()) {
                        owner.activity.dialog.dismiss();
                    }

                    // 認証
                    LoginCheckTask task = new LoginCheckTask(owner.activity);
                    task.execute(new String[]{owner.serviceName});
                }

                // ダイアログを閉じる
                if (owner.activity.dialog != null && owner.activity.dialog.isShowing()) {
                    owner.activity.dialog.dismiss();
                }
            }
        } catch (final Exception e) {
            // ダイアログを閉じる
            if (owner.activity.dialog != null && owner.activity.dialog.isShowing()) {
                owner.activity.dialog.dismiss();
            }

            // エラーログを表示
            Logger.logError(SettingServiceListActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
        }
    }
}
