package com.vallemex.photo.util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads every requested URL inside the same WebView.
 */
public final class UrlLoadingWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loadUrl keeps every navigation inside this WebView.
        view.loadUrl(url);
        return true;
    }
}
