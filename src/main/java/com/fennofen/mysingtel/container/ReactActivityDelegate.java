/*
 * Binds one React root view to the React instance kept by a ReactInstanceHolder and forwards host
 * lifecycle, back, key and result events to it. The constructor starts the app at once if the
 * instance exists, or otherwise waits for the holder to report ready or failed. Either path runs
 * on the UI thread. startApp builds launch options and passes them to onAppReady, which hosts
 * override to mount the root view. The forwarding methods skip their instance calls while the
 * holder has none.
 */
package com.fennofen.mysingtel.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

public class ReactActivityDelegate {

    private final Activity activity;
    @Nullable
    private final DoubleTapReloadRecognizer doubleTapRecognizer;

    private final ReactInstanceHolder session;
    private ReactRootView rootView;

    public ReactActivityDelegate(ComponentActivity activity, ReactInstanceHolder session) {

        this.activity = activity;
        this.doubleTapRecognizer = new DoubleTapReloadRecognizer();
        this.session = session;
        // createRootView can be overridden and is called from this constructor, so an
        // override runs before the subclass's own fields are set.
        this.rootView = createRootView();
        // The listener is registered with the activity as its owner. Ready leads to startApp and
        // failure to onAppError, and both are posted through runOnUiThread so views and dialogs
        // are touched only on the UI thread.
        if (this.session.hasInstance()) {
            activity.runOnUiThread(this::startAppOnUiThread);
        } else {

            this.session.observeInstance(
                    activity,
                    new ReactInstanceHolder.ReactInstanceListener() {
                        @Override
                        public void onReactInstanceError(Throwable error) {

                            activity.runOnUiThread(() -> reportAppError(error));
                        }

                        @Override
                        public void onReactInstanceReady(ReactInstanceManager reactInstance) {

                            activity.runOnUiThread(() -> startApplication());
                        }

                        private void reportAppError(Throwable error) {

                            onAppError(error);
                        }

                        private void startApplication() {
                            ReactActivityDelegate.this.startApp();
                        }
                    });
        }
    }


    private ReactInstanceHolder getSession() {
        return session;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(activity);
    }

    /**
     * Hosts must override this method and onAppError, because the base bodies throw
     * NullPointerException. The tenant activity and fragment override both.
     */
    protected void onAppReady(String appId, Bundle launchOptions) {
        throw null;
    }

    protected void onAppError(Throwable error) {
        throw null;
    }

    public ReactRootView getRootView() {
        return rootView;
    }

    private void startAppOnUiThread() {
        this.startApp();
    }

    /**
     * Props from the intent's "initialProps" extra are merged with the holder's initial props, and
     * the holder wins on shared keys. For example, intent {a=1, b=2} and holder {b=3} give launch
     * options a=1, b=3, each stored as a string.
     */
    public void startApp() {

        Map<String, String> combinedProps = new HashMap<>();
        if (activity.getIntent().hasExtra("initialProps") && activity.getIntent().getSerializableExtra("initialProps") != null) {
            combinedProps.putAll((Map<String, String>) activity.getIntent().getSerializableExtra("initialProps"));
        }
        combinedProps.putAll(session.getInstanceProps().getInitialProps());
        Bundle launchOptions = new Bundle();
        for (Map.Entry<String, String> entry : combinedProps.entrySet()) {
            launchOptions.putString(entry.getKey(), entry.getValue());
        }
        onAppReady(session.getInstanceId(), launchOptions);
    }

    /**
     * Results are forwarded only when fromActivity is true.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, boolean fromActivity) {

        if (getSession().hasInstance() && fromActivity) {
            getSession().getReactInstance().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Returns true whenever an instance exists, since React then decides. If JS does not consume
     * the press, React calls the host's invokeDefaultOnBackPressed.
     */
    public boolean onBackPressed() {
        if (getSession().hasInstance()) {
            getSession().getReactInstance().onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Emits true when the view becomes visible and false when it is hidden. Nothing is sent before
     * the instance has a current React context.
     */
    public void onHiddenChanged(boolean hidden) {
        if (getSession().hasInstance() && getSession().getReactInstance().getCurrentReactContext() != null) {
            getSession().getReactInstance().getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("reactAppStateFocusChange", !hidden);
        }
    }

    /**
     * The root view is unmounted before the instance is told that the host is destroyed. After
     * this call, getRootView returns null.
     */
    public void onDestroy() {
        if (rootView != null) {
            rootView.unmountReactApplication();
            rootView = null;
        }

        if (getSession().hasInstance()) {
            getSession().getReactInstance().onHostDestroy(activity);
        }
    }

    public void onPause() {
        if (getSession().hasInstance()) {
            getSession().getReactInstance().onHostPause(activity);
        }
    }

    /**
     * Once an instance exists, the host must implement DefaultHardwareBackBtnHandler or resume
     * throws ClassCastException.
     */
    public void onResume() {
        if (getSession().hasInstance()) {

            if (this.activity instanceof DefaultHardwareBackBtnHandler) {
                getSession().getReactInstance().onHostResume(this.activity, (DefaultHardwareBackBtnHandler) this.activity);
            } else {
                throw new ClassCastException("Host Activity does not implement DefaultHardwareBackBtnHandler");
            }
        }
    }

    /**
     * In dev mode only, the menu key opens the dev options dialog and a double tap of R reloads
     * JS. Every other case returns false so the host can handle the key.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (getSession().hasInstance() && getSession().isDevMode()) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                getSession().getReactInstance().showDevOptionsDialog();
                return true;
            } else {
                if (Assertions.assertNotNull(doubleTapRecognizer).didDoubleTapR(keyCode, activity.getCurrentFocus())) {
                    getSession().getReactInstance().getDevSupportManager().handleReloadJS();
                    return true;
                }
            }
        }
        return false;
    }
}
