/*
 * Does the React work for TenantAppActivity. loadApp reads the "appId" extra, takes that app's
 * ReactInstanceHolder from the application's instance registry, and builds a
 * ReactActivityDelegate. That delegate's onAppReady starts the app on the root view and then makes
 * the view the activity's content. A missing app id or a load failure shows an error dialog whose
 * OK button finishes the activity with RESULT_CANCELED. Most later callbacks check for a null
 * delegate or holder before forwarding.
 */
package com.fennofen.mysingtel.container;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.modules.core.PermissionListener;
import com.fennofen.mysingtel.R;

public class TenantAppDelegate  {

    private ReactInstanceHolder session;
    private ReactActivityDelegate reactDelegate;

    @Nullable
    private final ComponentActivity activity;

    public TenantAppDelegate(TenantAppActivity activity) {
        this.activity = activity;
    }

    private void onErrorDismissed(DialogInterface di, int which) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    /**
     * Cancelling with back closes only the dialog and leaves the activity open; only OK finishes
     * it.
     */
    private void showInitError(String message) {
        new AlertDialog.Builder(this.getContext())
                .setTitle("App initialize failed")
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher_round)
                .setCancelable(true)
                .setPositiveButton("OK", (di, which) -> onErrorDismissed(di, which))
                .create().show();
    }
    /**
     * Set by requestPermissions and cleared once the listener reports that it handled a result. A
     * listener that returns false stays for later results.
     */
    @Nullable
    private PermissionListener permissionListener;

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        permissionListener = listener;
        this.getActivity().requestPermissions(permissions, requestCode);
    }
    /**
     * Holds the latest permission result until onResume runs it. A newer result replaces one that
     * has not run yet.
     */
    @Nullable
    private Callback permissionCallback;



    protected ReactRootView createRootView() {
        return new ReactRootView(this.getContext());
    }

    protected Context getContext() {
        return Assertions.assertNotNull(this.activity);
    }

    /**
     * The cast holds because the constructor accepts only a TenantAppActivity.
     */
    protected Activity getActivity() {
        return (Activity) this.getContext();
    }

    public ReactInstanceHolder getSession() {
        return this.session;
    }

    private void inflateContentView() {
        this.getActivity().setContentView(this.reactDelegate.getRootView());
    }

    /**
     * Called from onAppReady after startReactApplication, so the view set as content already has
     * the app started on it.
     */
    protected void showContent() {
        UiThreadUtil.runOnUiThread(this::inflateContentView);
    }

    private void showExceptionDialog(Exception e) {
        showInitError(e.getMessage());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.reactDelegate != null) {
            this.reactDelegate.onActivityResult(requestCode, resultCode, data, true);
        }
    }

    public boolean handleBackPressed() {
        return this.reactDelegate != null && reactDelegate.onBackPressed();
    }

    protected void loadApp(Bundle savedInstanceState) {


        String appId = activity.getIntent().getStringExtra("appId");

        if(appId != null){
            // The application must implement SecureStorageProvider. The holder it returns may not
            // have its React instance yet.
            session = ((SecureStorageProvider) this.getActivity().getApplication()).getInstanceRegistry().getInstance(appId);

            try {
                // Building the delegate either starts the app or registers a listener. If that
                // constructor throws, the error dialog is shown on the UI thread and reactDelegate
                // stays null.
                reactDelegate = new ReactActivityDelegate(activity, session) {

                    @Override
                    protected ReactRootView createRootView() {
                        return TenantAppDelegate.this.createRootView();
                    }

                    @Override
                    protected void onAppError(Throwable error) {
                        showInitError(error.getMessage());
                    }

                    @Override
                    protected void onAppReady(String mAppId, Bundle launchOptions) {
                        getRootView().startReactApplication(getSession().getReactInstance(), mAppId, launchOptions);
                        showContent();
                    }
                };

            }catch (Exception e) {
                UiThreadUtil.runOnUiThread(() -> this.showExceptionDialog(e));
            }
        }else{
            showInitError("AppID is missing");
        }

    }

    protected void onDestroy() {
        if (this.reactDelegate != null) {
            this.reactDelegate.onDestroy();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Dev mode only. Tracking KEYCODE_MEDIA_FAST_FORWARD on key down is what lets onKeyLongPress fire for that
        // key.
        if (this.session != null && this.session.hasInstance() && this.session.isDevMode() && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            event.startTracking();
            return true;
        } else {
            return false;
        }
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (this.session != null && this.session.hasInstance() && this.session.isDevMode() && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            this.session.getReactInstance().showDevOptionsDialog();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Key-up goes to the delegate's dev-mode menu and double-R reload handling.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return reactDelegate != null && reactDelegate.handleKeyEvent(keyCode, event);
    }

    /**
     * Returning true stops the activity from calling super.onNewIntent, so the intent reaches only
     * React.
     */
    public boolean onNewIntent(Intent intent) {
        if (this.getSession().hasInstance()) {
            this.getSession().getReactInstance().onNewIntent(intent);
            return true;
        } else {
            return false;
        }
    }

    protected void onPause() {
        if (this.reactDelegate != null) {
            this.reactDelegate.onPause();
        }
    }

    /**
     * Wraps the result in a callback instead of calling the listener now.
     */
    public void storePermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
        permissionCallback = new Callback() {
            @Override
            public void invoke(Object... args) {
                if (permissionListener != null && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    permissionListener = null;
                }
            }
        };
    }

    protected void onResume() {
        if (this.reactDelegate != null) {
            this.reactDelegate.onResume();
        }

        // Runs after the React delegate resumes, so the listener sees a resumed host. It is
        // cleared afterwards, so each stored result runs at most once.
        if (this.permissionCallback != null) {
            this.permissionCallback.invoke();
            this.permissionCallback =  null;
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (this.session != null && this.session.hasInstance()) {
            this.session.getReactInstance().onWindowFocusChange(hasFocus);
        }
    }
}
