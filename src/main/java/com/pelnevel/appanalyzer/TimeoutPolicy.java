/*
 * Gives a timeout: 20000 when the mode is high or forced is set, 40000 for low, and 80000
 * otherwise.
 */
package com.pelnevel.appanalyzer;

public class TimeoutPolicy {
    static int MODE_LOW = 3;
    static int MODE_HIGH = 4;
    static volatile boolean forced = false;

    private static int currentMode = MODE_HIGH;

    public static long getTimeout() {
        if(currentMode == MODE_HIGH || forced)
            return 20000L;
        if(currentMode == MODE_LOW)
            return 40000L;
        return 80000L;
    }
}
