// Stand-in for the Dynatrace agent's lifecycle context (not served): lifecycle tracking is in effect
// once DynatraceUEM.startup has turned capture on; each activity event is logged to android.util.Log.
package com.dynatrace.android.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dynatrace.apm.uem.mobile.android.DynatraceUEM;

public class LcContext {
    private static final LcContext INSTANCE = new LcContext();
    private final ActivityLcCallbacks callbacks = new ActivityLcCallbacks();

    public static LcContext getInstance() {
        return INSTANCE;
    }

    public boolean isLifecycleInEffect() {
        return DynatraceUEM.isCapturing();
    }

    public ActivityLcCallbacks getActivityLcCallbacks() {
        return callbacks;
    }

    public static class ActivityLcCallbacks {
        private void log(Activity a, String event) {
            Log.i("Dynatrace", a.getClass().getSimpleName() + " " + event);
        }

        public void onActivityCreate(Activity a, Bundle state) { log(a, "create"); }
        public void onActivityPostCreate(Activity a, Bundle state) { log(a, "postCreate"); }
        public void onActivityRestart(Activity a) { log(a, "restart"); }
        public void onActivityStart(Activity a) { log(a, "start"); }
        public void onActivityResume(Activity a) { log(a, "resume"); }
        public void onActivityPostResume(Activity a) { log(a, "postResume"); }
        public void onActivityPause(Activity a) { log(a, "pause"); }
        public void onActivityStop(Activity a) { log(a, "stop"); }
        public void onActivityDestroy(Activity a) { log(a, "destroy"); }
    }
}
