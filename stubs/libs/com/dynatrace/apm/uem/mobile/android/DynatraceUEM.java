// Stand-in for Dynatrace's mobile agent (DynatraceUEM; no registry here serves it). An action is
// entered by name and its events and values are logged to android.util.Log.
package com.dynatrace.apm.uem.mobile.android;

public class DynatraceUEM {
    public static UemAction enterAction(String actionName) {
        return new UemAction(actionName);
    }
}
