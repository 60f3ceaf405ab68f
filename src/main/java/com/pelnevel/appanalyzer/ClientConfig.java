package com.pelnevel.appanalyzer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Tells the monitor when the host application comes to the foreground and leaves it: the
 * "pelnevelServiceHostActive" and "pelnevelServiceHostInactive" broadcasts that
 * ConnectivityReceiver turns into host activity records.
 */
class ClientConfig implements Application.ActivityLifecycleCallbacks {
    private final Context context;
    private int started;

    ClientConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    private void broadcast(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) broadcast("pelnevelServiceHostActive");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) broadcast("pelnevelServiceHostInactive");
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
