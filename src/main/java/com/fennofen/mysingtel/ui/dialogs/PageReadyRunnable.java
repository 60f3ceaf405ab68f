package com.fennofen.mysingtel.ui.dialogs;

import android.view.View;

/** Shows the web dialog's buttons once its page view is laid out. */
class PageReadyRunnable implements Runnable {
    private final WebViewDialog dialog;

    PageReadyRunnable(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.buttonLayout.setVisibility(View.VISIBLE);
    }
}
