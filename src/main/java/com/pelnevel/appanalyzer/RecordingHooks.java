package com.pelnevel.appanalyzer;

/**
 * What runs before each GNSS recording is asked for, even one that doesn't start: the time of
 * the last request (boot clock, ms), for the session that reads it.
 */
class RecordingHooks {
    static volatile long lastRequested;

    static void beforeRecording() {
        lastRequested = TimeUtil.bootMillis();
    }
}
