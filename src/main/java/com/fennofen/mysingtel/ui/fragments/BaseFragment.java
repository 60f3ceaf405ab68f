/*
 * Gives screen fragments shared helpers that forward title and progress-dialog calls to the
 * hosting BaseActivity, post toasts on the UI thread, and route runtime permission requests
 * through a parent fragment when nested. On pause it hides any progress dialog and clears the
 * shared HttpHelper.
 */
package com.fennofen.mysingtel.ui.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.ui.BaseActivity;

public abstract class BaseFragment extends Fragment {

    protected void setActionBarTitle(String title) {
        // Silently skipped when the host is not a BaseActivity or the fragment is detached.
        if (this.getActivity() instanceof BaseActivity) {
            ((BaseActivity) this.getActivity()).setActionBarTitle(title);
        }
    }

    protected void showProgressDialog() {
        showProgressDialog(getString(R.string.please_wait));
    }

    protected void showProgressDialog(String message) {
        if (getActivity() != null) ((BaseActivity) getActivity()).showProgressDialog(message);
    }

    protected void hideProgressDialog() {
        if (getActivity() != null) ((BaseActivity) getActivity()).hideProgressDialog();
    }

    public void showMessage(final String msg) {
        // The isAdded check keeps the captured activity non-null for the Runnable, and posting
        // through runOnUiThread lets background callbacks call this.
        if (this.isAdded()) {
            final android.app.Activity activity = this.getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public void showMessage(int stringRes) {
        showMessage(getString(stringRes));
    }


    /** The older screens' fragments: the view takes its own touches, so a fragment shown over another covers it. */
    protected void setUpBaseView() {
        if (getView() != null) getView().setClickable(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        // Subclasses that override onPause and call super get this cleanup.
        hideProgressDialog();

        HttpHelper.getInstance().clear();
        super.onPause();
    }

    /**
     * ChildFragment implements this to receive notification when permissions are granted.
     */
    public interface ChildFragmentPermissionCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Parent fragments implement this to forward permission results to a ChildFragmentPermissionCallback.
     */
    public interface ChildFragmentPermissionRegistry {
        void registerPermissionListener(ChildFragmentPermissionCallback callback);
    }

    /**
     * For a nested fragment, registers itself with the parent and lets the parent issue the
     * request, so the result reaches the parent, which forwards it through the registered
     * callback. The parent and this fragment must implement the matching interfaces; otherwise the
     * cast fails, the error is logged and no request is made. A top-level fragment requests
     * directly.
     */
    protected void requestPermissionsFromParent(final String[] permissions, final int requestCode) {
        if (this.getParentFragment() != null) {
            Fragment parentFragment = this.getParentFragment();

            try {
                ChildFragmentPermissionRegistry parent = (ChildFragmentPermissionRegistry) parentFragment;
                parent.registerPermissionListener((ChildFragmentPermissionCallback) this);
                parentFragment.requestPermissions(permissions, requestCode);
            } catch (ClassCastException e) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        } else {
            this.requestPermissions(permissions, requestCode);
        }

    }
}
