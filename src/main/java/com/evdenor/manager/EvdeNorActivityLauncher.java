package com.evdenor.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evdenor.manager.inapp.MessageAction;

/**
 * Opened by a push with no deep link: records the push's engagement, tracks it as a launch and starts the app's launcher screen. A
 * "pio-<app id>://show_iam?type=...&url=..." link shows the in-app message it names.
 */
public class EvdeNorActivityLauncher extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri link = intent.getData();
        if (PushUtils.isShowIamUri(this, link)) {
            InAppMessage.InAppType type = PushUtils.toMessageType(String.valueOf(PushUtils.getUriParam(link, "type", this)));
            if (type != null) {
                new IamLauncher(getApplicationContext()).displayMessage(new MessageAction(type, PushUtils.getUriParam(link, "url", this)));
            }
            finish();
            return;
        }
        EngagementManager engagements = EngagementManager.getInstance(getApplicationContext());
        engagements.handleIntent(intent);
        if (intent.hasExtra(ApiKeyStore.EXTRA_EI)) engagements.trackEngagement(1, null, null, null, null);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            if (intent.getExtras() != null) launch.putExtras(intent.getExtras());
            startActivity(launch);
        }
        finish();
    }
}
