/*
 * Receives broadcast intents, logs their contents through PushUtils, and hands each one unchanged
 * to IntentProcessor.
 */
package com.evdenor.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("PIOCR oR Dumping Intent...");
        PushUtils.logIntent(intent);
        IntentProcessor.INSTANCE.process(intent);
    }
}
