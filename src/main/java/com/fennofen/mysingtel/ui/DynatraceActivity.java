/*
 * Base activity that reports each lifecycle step to the Dynatrace LcContext while lifecycle
 * monitoring is active. Each override notifies the callbacks before calling super, so the
 * platform's own handling of that step falls inside the reported event. When monitoring is off,
 * every method simply calls through to the framework.
 */
package com.fennofen.mysingtel.ui;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.dynatrace.android.app.LcContext;

public abstract class DynatraceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is checked again on every step, so monitoring can start or stop between steps.
        if (LcContext.getInstance().isLifecycleInEffect()) {
            LcContext.getInstance().getActivityLcCallbacks().onActivityCreate(this, savedInstanceState);
        }
        // The callback must stay before super so the reported create covers the subclass's layout
        // work in super.onCreate chains.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        if (LcContext.getInstance().isLifecycleInEffect()) {
            LcContext.getInstance().getActivityLcCallbacks().onActivityPostCreate(this, savedInstanceState);
        }
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        if (LcContext.getInstance().isLifecycleInEffect()) {
            LcContext.getInstance().getActivityLcCallbacks().onActivityRestart(this);
        }
        super.onRestart();
    }

    @Override
    protected void onStart() {
        if (LcContext.getInstance().isLifecycleInEffect()) {
            LcContext.getInstance().getActivityLcCallbacks().onActivityStart(this);
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        if (LcContext.getInstance().isLifecycleInEffect()) {
            LcContext.getInstance().getActivityLcCallbacks().onActivityResume(this);
        }
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        if (LcContext.getInstance().isLifecycleInEffect()) {
            LcContext.getInstance().getActivityLcCallbacks().onActivityPostResume(this);
        }
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        if (LcContext.getInstance().isLifecycleInEffect()) {
            LcContext.getInstance().getActivityLcCallbacks().onActivityPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (LcContext.getInstance().isLifecycleInEffect()) {
            LcContext.getInstance().getActivityLcCallbacks().onActivityStop(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (LcContext.getInstance().isLifecycleInEffect()) {
            LcContext.getInstance().getActivityLcCallbacks().onActivityDestroy(this);
        }
        // Destroy is reported before teardown, while the activity is still intact.
        super.onDestroy();
    }
}
