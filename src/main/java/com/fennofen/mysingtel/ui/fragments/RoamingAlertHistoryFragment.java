package com.fennofen.mysingtel.ui.fragments;

/** The older roaming alerts screen's history tab (as the local one). */
public class RoamingAlertHistoryFragment extends AlertHistoryFragment {
    public static RoamingAlertHistoryFragment newInstance(String message) {
        return withMessage(new RoamingAlertHistoryFragment(), message);
    }
}
