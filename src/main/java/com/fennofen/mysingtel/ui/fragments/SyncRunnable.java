package com.fennofen.mysingtel.ui.fragments;

import android.app.Activity;

import com.fennofen.mysingtel.R;

/** The add-ons tab's background sync: fetches the line's own add-ons, waits, then shows them in their tab unless shown already. */
class SyncRunnable implements Runnable {
    private final AddOnFragment fragment;

    SyncRunnable(AddOnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            AddOnFragment.fetchMyAddOnsAndWait();
        } catch (InterruptedException e) {
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity != null) activity.runOnUiThread(() -> {
            if (fragment.isAdded()) fragment.addFragment(activity.getString(R.string.tab_addons_my), R.id.tab_addon_my, new MyAddOnsFragment(), false);
        });
    }
}
