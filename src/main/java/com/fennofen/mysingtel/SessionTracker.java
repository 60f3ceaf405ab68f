package com.fennofen.mysingtel;

import android.app.Activity;

/**
 * The dialog screen (ui.FragmentBaseActivity) in front, and when the last one left the front.
 */
public class SessionTracker {
    private static Activity resumed;
    private static long pausedAt;

    public static void onActivityResumed(Activity activity) {
        resumed = activity;
    }

    public static void onActivityPaused() {
        resumed = null;
        pausedAt = System.currentTimeMillis();
    }
}
