/*
 * Full-screen host for one tenant React app, chosen by the "appId" intent extra. All React work
 * goes through the TenantAppDelegate built in the constructor. This class adds a loading dialog
 * that is shown in onCreate and hidden by onAppLoaded. It finishes with a result code that callers
 * can change through setResultCode. Lifecycle, key, intent, permission and activity-result
 * callbacks go to the delegate first, and the superclass handles whatever the delegate declines.
 */
package com.fennofen.mysingtel.container;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.fennofen.mysingtel.R;

public class TenantAppActivity extends AppCompatActivity implements
        DefaultHardwareBackBtnHandler,
        PermissionAwareActivity,
        TenantHost {

    private final TenantAppDelegate delegate;
    private Dialog loadingDialog;
    /**
     * Shared by both finish methods; it stays RESULT_CANCELED unless setResultCode is called
     * first.
     */
    private int resultCode = RESULT_CANCELED;

    public TenantAppActivity() {
        this.delegate = createDelegate();
    }


    /**
     * Dismiss is skipped once the activity is finishing or destroyed, but the reference is still
     * dropped, so a later call does nothing.
     */
    private void dismissLoadingDialog() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            if (!this.isFinishing() && !this.isDestroyed())
                loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * Builds a new dialog on each call. The user cannot cancel it, and none is built while the
     * activity is finishing.
     */
    private void showLoadingDialog() {
        if(!this.isFinishing()) {
            loadingDialog = new Dialog(this, R.style.Loader_Theme);
            loadingDialog.setContentView(R.layout.tenant_loading);
            loadingDialog.setCancelable(false);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }



    @Override
    public void invokeDefaultOnBackPressed() {

        super.onBackPressed();
    }

    /**
     * The result intent is ACTION_VIEW with the uri as its data, returned under the current
     * resultCode.
     */
    @Override
    public void finishWithResultUri(@NonNull Uri resultUri) {
        Intent result = new Intent(Intent.ACTION_VIEW, resultUri);
        setResult(resultCode, result);
        finish();
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        delegate.requestPermissions(permissions, requestCode, listener);
    }

    @Override
    public void finishWithResult(String appId) {
        setResult(resultCode);
        finish();
    }

    @Override
    public void onAppLoaded(String appId) {
        hideLoading();
    }

    protected TenantAppDelegate createDelegate() {
        return new TenantAppDelegate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // The superclass back handling runs only while no React instance exists. Otherwise React
        // decides, and it calls invokeDefaultOnBackPressed for presses it does not consume.
        if (!delegate.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading();
        delegate.loadApp(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before super.onDestroy. The delegate then unmounts the
        // root view and tells React the host is gone.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
        delegate.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return delegate.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return delegate.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return delegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!delegate.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause();
    }

    /**
     * Results are not delivered here. The delegate wraps them and hands them to the permission
     * listener on the next onResume.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        delegate.storePermissionCallback(requestCode, permissions, grantResults);
    }


    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        delegate.onWindowFocusChanged(hasFocus);
    }

    public void hideLoading() {
        runOnUiThread(() -> dismissLoadingDialog());
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void showLoading() {
        runOnUiThread(() -> showLoadingDialog());
    }

}
