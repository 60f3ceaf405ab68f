package com.evdenor.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/** Whether the app is open (an activity of it started) and which activity is in front, for in-app messages. */
enum AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    INSTANCE;

    enum AppStatus { OPEN, CLOSED }

    private Application application;
    private volatile int started;
    private volatile Activity foreground;

    void init(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (app != application) {
            application = app;
            started = 0;
            foreground = null;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    AppStatus getAppStatus() { return started > 0 ? AppStatus.OPEN : AppStatus.CLOSED; }
    Activity getForegroundActivity() { return foreground; }

    @Override public void onActivityStarted(Activity activity) { started++; }
    @Override public void onActivityStopped(Activity activity) { started--; }
    @Override public void onActivityResumed(Activity activity) { foreground = activity; }
    @Override public void onActivityPaused(Activity activity) { if (foreground == activity) foreground = null; }
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}
