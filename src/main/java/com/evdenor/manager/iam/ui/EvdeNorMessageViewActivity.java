package com.evdenor.manager.iam.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.evdenor.manager.inapp.MessageAction;
import com.fennofen.mysingtel.R;

/** Shows an alert, full-screen or interstitial in-app message (IamLauncher's "action" extra): its page. */
public class EvdeNorMessageViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evdenor_message_view);
        MessageAction action = getIntent().getParcelableExtra("action");
        ((WebView) findViewById(R.id.evdenor_message_page)).loadUrl(action.getUrl());
    }
}
