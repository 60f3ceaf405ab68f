// Stand-in for Dynatrace's UemAction (see DynatraceUEM): logs what is reported under the action.
package com.dynatrace.apm.uem.mobile.android;

import android.util.Log;

public class UemAction {
    private final String name;

    UemAction(String name) {
        this.name = name;
    }

    public void reportEvent(String eventName) {
        Log.i("Dynatrace", name + " event " + eventName);
    }

    public void reportValue(String valueName, String value) {
        Log.i("Dynatrace", name + " " + valueName + "=" + value);
    }

    public void leaveAction() {
        Log.i("Dynatrace", name + " left");
    }
}
