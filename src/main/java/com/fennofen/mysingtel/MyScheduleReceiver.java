/*
 * Whenever it receives a broadcast, this receiver schedules a wake-up alarm that broadcasts to
 * MyStartServiceReceiver. The alarm first fires 30 seconds from now and then repeats every two
 * minutes.
 */
package com.fennofen.mysingtel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class MyScheduleReceiver extends BroadcastReceiver {

    // Restart service every 2 minutes
    private static final long REPEAT_TIME = 1000 * 60 * 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmManager service = (AlarmManager)
                context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, MyStartServiceReceiver.class);
        // UploadService.stopAlarmManager cancels this alarm, so it must build its PendingIntent
        // with the same request code and target class. Because the PendingIntent is equal each
        // time, a repeated broadcast replaces the scheduled alarm instead of adding a second one.
        PendingIntent pending = PendingIntent.getBroadcast(context, 2590,
                i, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.SECOND, 30);

        // Create a repeating alarm
        service.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                REPEAT_TIME, pending);
    }
}
