package com.fennofen.mysingtel.ui;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The OnePay page's navigation: back follows the page history; a page of the app's own hosts
 * (staging or live) ends the payment and closes the screen as done.
 */
class EZPayWebViewClient extends WebViewClient {
    private final EZPayWebViewActivity activity;

    EZPayWebViewClient(EZPayWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String host = Uri.parse(url).getHost();
        if (activity.stagingHost.equals(host) || activity.ventureHost.equals(host)) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.backButton.setEnabled(view.canGoBack());
    }
}
