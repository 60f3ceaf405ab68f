// Stand-in for Dynatrace's mobile agent (DynatraceUEM; no registry here serves it). An action is
// entered by name and its events and values are logged to android.util.Log. startup turns capture
// on (status 2) when it is given the agent's URL.
package com.dynatrace.apm.uem.mobile.android;

import android.content.Context;
import android.util.Log;

import java.security.KeyStore;

public class DynatraceUEM {
    public static final int CAPTURE_ON = 2;
    public static final int CAPTURE_OFF = 1;
    private static boolean capturing;

    public static int startup(Context context, String appName, String agentPath, boolean allowAnyCert, KeyStore keyStore) {
        capturing = agentPath != null && !agentPath.isEmpty();
        if (Global.DEBUG) {
            Log.i("Dynatrace", appName + " startup " + agentPath + " capture " + capturing);
        }
        return capturing ? CAPTURE_ON : CAPTURE_OFF;
    }

    public static boolean isCapturing() {
        return capturing;
    }

    public static void enableCrashReporting(boolean enable) {
        Log.i("Dynatrace", "crash reporting " + enable);
    }

    public static UemAction enterAction(String actionName) {
        return new UemAction(actionName);
    }
}
