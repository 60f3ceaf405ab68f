/*
 * Provides clock readings in micro- and milliseconds and maps Android timestamps onto one "boot"
 * timeline. That timeline equals the wall clock until setOffset anchors it to elapsedRealtime plus
 * a fixed offset. Location, cell and signal timestamps are converted by subtracting their age,
 * measured on the clock that stamped them, from the current boot time. Older API levels fall back
 * to millisecond-resolution or wall-clock sources.
 */
package com.pelnevel.appanalyzer;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.SignalStrength;

import androidx.annotation.RequiresApi;

class TimeUtil {
    static long wallClockMicros() {
        return System.currentTimeMillis() * 1000;
    }
    static long wallClockMillis() {
        return System.currentTimeMillis();
    }
    static long elapsedMicros() {
        // On API 17 and later, nanosecond realtime is scaled down; before that, millisecond
        // realtime is scaled up, so the microsecond digits are zero.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return SystemClock.elapsedRealtimeNanos()/1000;
        } else {
            return SystemClock.elapsedRealtime() * 1000;
        }
    }
    private static boolean usingOffset = false;
    private static long offsetMs = 0;
    /**
     * Example: setOffset(1,000,000) at elapsedRealtime 400 stores 999,600; 100 ms later bootMillis
     * returns 1,000,100.
     */
    static void setOffset(long millis) {
        offsetMs = millis - SystemClock.elapsedRealtime();
        usingOffset = true;
    }
    static long elapsedMillis() {
        return SystemClock.elapsedRealtime();
    }
    static boolean isOffsetSet() {
        return usingOffset;
    }
    static long bootMicros() {
        // Until an offset is set, the boot timeline is just the wall clock.
        if (!usingOffset) return wallClockMicros();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return offsetMs * 1000 + SystemClock.elapsedRealtimeNanos()/1000;
        } else {
            return (offsetMs + SystemClock.elapsedRealtime()) * 1000;
        }
    }
    static long bootMillis() {
        if (!usingOffset) return wallClockMillis();
        return offsetMs + SystemClock.elapsedRealtime();
    }
    static long fixTimeMicros(Location e) {
        long now;
        long fixTime;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            now = TimeUtil.bootMicros();
            // The fix's age on the realtime clock is subtracted from the current boot time.
            fixTime = now - (TimeUtil.elapsedMicros() - e.getElapsedRealtimeNanos()/ 1000);
        } else {
            now = TimeUtil.bootMicros();
            fixTime = now - (TimeUtil.wallClockMicros() - e.getTime() * 1000);
        }
        return fixTime;
    }
    static long fixTimeMillis(Location e) {
        long now;
        long fixTime;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            now = TimeUtil.bootMicros();
            fixTime = now - (TimeUtil.elapsedMicros() - (e.getElapsedRealtimeNanos()/ 1000));
            return fixTime / 1000;
        } else {
            // Before API 17 the fix's age is measured on the wall clock instead.
            now = TimeUtil.bootMillis();
            fixTime = now - (TimeUtil.wallClockMillis() - e.getTime());
            return fixTime;
        }
    }
    static long cellTimeMicros(CellInfo e) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
            long now = TimeUtil.bootMicros();
            return now - (TimeUtil.elapsedMicros() - (e.getTimestampMillis() * 1000));
        } else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            long timeStamp = e.getTimeStamp();
            // Before API R the timestamp is compared with both realtime and uptime, in
            // nanoseconds, and the closer clock is taken as the one that stamped it.
            long now = (Math.abs(SystemClock.elapsedRealtimeNanos() - timeStamp) <
                    Math.abs(SystemClock.uptimeMillis() * 1000 * 1000 - timeStamp)) ?
                    SystemClock.elapsedRealtimeNanos() / 1000 :
                    SystemClock.uptimeMillis() * 1000;
            return TimeUtil.bootMicros() - (now - timeStamp / 1000);
        } else {
            // Below API 17 no cell time can be derived, so −1 is returned.
            return -1;
        }
    }
    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.R)
    static long signalTimeMicros(SignalStrength e) {
        return signalTimeMillis(e)*1000;
    }
    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.R)
    static long signalTimeMillis(SignalStrength e) {
        // Boot time minus elapsed time is the current offset; adding the signal's realtime stamp
        // places it on the boot timeline.
        return(TimeUtil.bootMillis() - TimeUtil.elapsedMillis()) + e.getTimestampMillis();
    }
    static long locationTimeMicros(Location e) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return (e.getElapsedRealtimeNanos()/1000);
        } else {
            return toMicrosFromBoot(e.getTime());
        }
    }
    private static long toMicrosFromBoot(long wallTime) {
        // The inverse mapping: a boot-timeline millisecond value becomes elapsed-realtime
        // microseconds.
        return (TimeUtil.elapsedMillis() + (wallTime - TimeUtil.bootMillis())) * 1000;
    }
}
