package com.fennofen.mysingtel.ui.fragments.usage.roaming;

import androidx.fragment.app.Fragment;

import com.fennofen.mysingtel.ui.fragments.usage.alerts.AlertFragment;

/**
 * The roaming alerts, opened from the roaming usage and its settings: the alerts host with the
 * roaming alert history.
 */
public class RoamingAlertFragment extends AlertFragment {

    @Override
    protected Class<? extends Fragment> getHistoryFragment() {
        return RoamingHistoryFragment.class;
    }

    @Override
    protected String getTitle() {
        return "Roaming Alerts";
    }
}
