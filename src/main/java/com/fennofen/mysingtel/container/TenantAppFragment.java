/*
 * Embeds one tenant React app in a fragment, chosen by the app id given to TenantFragmentBuilder.
 * onCreate fetches that app's ReactInstanceHolder from the application's registry and builds a
 * ReactActivityDelegate against the host activity. onCreateView returns the delegate's root view,
 * and onAppReady starts the app on it. Lifecycle, back, key, visibility and permission events are
 * forwarded. Load errors show a dialog whose OK button asks a TenantHost activity to finish.
 */
package com.fennofen.mysingtel.container;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.fennofen.mysingtel.R;

public class TenantAppFragment extends Fragment implements PermissionAwareActivity {

    private String appId;
    private ReactActivityDelegate reactDelegate;
    private ReactInstanceHolder session;

    private void onLoadException(Exception e) {
        showErrorDialog(e.getMessage());
    }

    /**
     * If the host activity does not implement TenantHost, OK only closes the dialog and the
     * fragment stays.
     */
    private void onErrorDismissed(DialogInterface di, int which) {

        if (this.getActivity() instanceof TenantHost) {
            ((TenantHost) getActivity()).finishWithResult(appId);
        }
    }

    /**
     * The app id is stored in the arguments under "arg_app_id", so it survives fragment
     * re-creation.
     */
    private static TenantAppFragment newInstance(String appId) {
        TenantAppFragment fragment = new TenantAppFragment();
        Bundle args = new Bundle();
        args.putString("arg_app_id", appId);
        fragment.setArguments(args);
        return fragment;
    }

    public static class TenantFragmentBuilder {

        String appId = null;

        public TenantFragmentBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TenantAppFragment build() {
            return TenantAppFragment.newInstance(appId);
        }
    }

    private void showErrorDialog(String message) {
        new AlertDialog.Builder(this.getActivity())
                .setTitle("App initialize failed")
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher_round)
                .setCancelable(true)
                .setPositiveButton("OK", this::onErrorDismissed)
                .create().show();
    }

    @Nullable
    private PermissionListener permissionListener;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        permissionListener = listener;
        // This is Fragment's two-argument overload, so results arrive in this fragment's
        // onRequestPermissionsResult.
        requestPermissions(permissions, requestCode);
    }

    /**
     * Permission checks go to the host activity. requireActivity throws if the fragment is not
     * attached.
     */
    @Override
    public int checkPermission(String permission, int pid, int uid) {
        return requireActivity().checkPermission(permission, pid, uid);
    }

    @Override
    public int checkSelfPermission(String permission) {
        return requireActivity().checkSelfPermission(permission);
    }

    public ReactInstanceHolder getSession() {
        return session;
    }

    /**
     * Passing false means ReactActivityDelegate does not pass this result on to the React
     * instance.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.reactDelegate != null) {
            this.reactDelegate.onActivityResult(requestCode, resultCode, data,  false);
        }
    }

    public boolean onBackPressed() {
        return this.reactDelegate != null && reactDelegate.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            appId = this.getArguments().getString("arg_app_id");
        }

        // A fragment must come from TenantFragmentBuilder with a non-null id, or creation fails
        // here.
        if (this.appId == null) {
            throw new IllegalStateException("Cannot loadApp if app id is null");
        }

        this.session = ((SecureStorageProvider) this
                .getActivity()
                .getApplication())
                .getInstanceRegistry()
                .getInstance(this.appId);

        try {
            // The delegate uses the host activity, so React's pause, resume and destroy calls name
            // that activity as host. If this constructor throws, reactDelegate stays null and the
            // error dialog is shown on the UI thread.
            this.reactDelegate = new ReactActivityDelegate(this.getActivity(), this.session) {
                @Override
                protected void onAppError(Throwable error) {
                    UiThreadUtil.runOnUiThread(() -> reportError(error));
                }

                // requestLayout asks for a fresh layout pass after mounting, since the root view
                // may already be attached.
                @Override
                protected void onAppReady(String mAppId, Bundle launchOptions) {
                    this.getRootView().startReactApplication(getSession().getReactInstance(), mAppId, launchOptions);
                    this.getRootView().requestLayout();
                }

                private void reportError(final Throwable error) {
                    showErrorDialog(error.getMessage());
                }
            };
        }catch (Exception e) {
            UiThreadUtil.runOnUiThread(() -> onLoadException(e));
        }
    }


    /**
     * Returns null when the delegate could not be built, so the fragment has no view while the
     * error dialog shows.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.reactDelegate == null) {
            return null;
        }
        return reactDelegate.getRootView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.reactDelegate != null) {
            this.reactDelegate.onDestroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (this.reactDelegate != null) {
            reactDelegate.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.reactDelegate != null) {
            this.reactDelegate.onPause();
        }
    }

    /**
     * Unlike the activity, this fragment hands results to the listener at once. A listener that
     * returns false is kept.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissionListener != null && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            permissionListener = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.reactDelegate != null) {
            this.reactDelegate.onResume();
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return reactDelegate != null && reactDelegate.handleKeyEvent(keyCode, event);
    }
}
