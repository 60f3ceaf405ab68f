package com.evdenor.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Opened by a push with no deep link: records the push's engagement and starts the app's launcher screen. */
public class EvdeNorActivityLauncher extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        EngagementManager.getInstance(getApplicationContext()).handleIntent(intent);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            if (intent.getExtras() != null) launch.putExtras(intent.getExtras());
            startActivity(launch);
        }
        finish();
    }
}
