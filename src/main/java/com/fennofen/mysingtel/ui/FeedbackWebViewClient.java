package com.fennofen.mysingtel.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The feedback page's progress while it loads, and its back and forward state. */
class FeedbackWebViewClient extends WebViewClient {
    private final FeedbackActivity activity;

    FeedbackWebViewClient(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressLayout.setVisibility(View.GONE);
        activity.backButton.setEnabled(view.canGoBack());
        activity.forwardButton.setEnabled(view.canGoForward());
    }
}
