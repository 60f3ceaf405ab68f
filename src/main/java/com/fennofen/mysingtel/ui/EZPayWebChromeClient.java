package com.fennofen.mysingtel.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the OnePay screen's progress while a page loads. */
class EZPayWebChromeClient extends WebChromeClient {
    private final EZPayWebViewActivity activity;

    EZPayWebChromeClient(EZPayWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        activity.progressLayout.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }
}
