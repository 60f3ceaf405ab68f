package com.fennofen.mysingtel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the repeating alarm that MyScheduleReceiver sets: starts UploadService, which sends the
 * queued background network feedback and cancels the alarm once the queue is empty.
 */
public class MyStartServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, UploadService.class);
        context.startService(service);
    }
}
