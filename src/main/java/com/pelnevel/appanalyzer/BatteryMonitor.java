/*
 * Keeps a battery reading that refreshes at most every ten minutes and answers screen-state
 * queries, all through static state. init must run first, because updateBattery and isScreenOn use
 * the context and power manager that it stores.
 */
package com.pelnevel.appanalyzer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

class BatteryMonitor {

    private static Context context;
    private static long lastUpdate;
    private static double batteryPercent;
    private static PowerManager powerManager;

    public static double getBatteryPercent() {
        // Scales the stored fraction, so 0.42 gives 42.0 and the unavailable value -1 gives -100.
        return batteryPercent * 100;
    }

    public static void init(Context context) {
        BatteryMonitor.context = context;
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    public static boolean isScreenOn() {
        // Below KITKAT_WATCH the older isScreenOn call is used; later levels use isInteractive.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH)
            return powerManager.isScreenOn();
        return powerManager.isInteractive();
    }

    public static void updateBattery() {
        long now = TimeUtil.bootMillis();
        // Refreshes at most once per 600000 ms of boot time; calls inside that window keep the old
        // value.
        if (lastUpdate + 10 * 60 * 1000 > now)
            return;
        lastUpdate = now;

        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver only returns the current sticky battery intent and registers nothing.
        Intent batteryStatus = context.registerReceiver(null, batteryFilter);
        double batteryLevel = -1;

        if (batteryStatus != null) {
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            double scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level >= 0 && scale > 0) {
                // Level 45 with scale 50 gives 0.9; scale is a double, so this is not integer
                // division.
                batteryLevel = level / scale;
            }
        }

        batteryPercent = batteryLevel;
    }
}
