package com.fennofen.mysingtel.ui.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The web dialog's links: in the dialog when it opens them in the same window, else in the browser. */
class PageWebViewClient extends WebViewClient {
    private final WebViewDialog dialog;

    PageWebViewClient(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (dialog.openInSameWindow) return false;
        dialog.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}
