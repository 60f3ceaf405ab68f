/*
 * Shows two switches for the cached roaming settings in GlobalVariables and sends each user change
 * to RoamingService. The roaming switch shows the inverse of the cached disable flag, and the lock
 * switch mirrors the auto network lock flag. Each change sends a request; success updates the
 * cached flag and marks roaming usage for refresh, while failure flips the switch back. The
 * proceedLock and proceedRoam flags keep programmatic switch changes from sending requests. A
 * setup alerts link, shown while roaming is on, opens the alert screen.
 */
package com.fennofen.mysingtel.ui.fragments.usage.roaming;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.RoamingService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;

public class RoamingSettingsFragment extends BaseFragment implements View.OnClickListener {

    Switch roamToggle;
    Switch lockToggle;
    RelativeLayout rlDataRoam;
    RelativeLayout rlNetworkLock;
    View divNetworkLock;
    TextView tvSetupAlerts;

    /**
     * When false, the matching change listener skips its service request. setViewData and the fail
     * handlers clear them around their own setChecked calls and set them back to true afterward.
     */
    boolean proceedLock = false;
    boolean proceedRoam = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_roaming_settings, container, false);
        // initViews attaches the change listeners before setViewData sets the switch states, which
        // is why setViewData must clear the proceed flags first.
        initViews(view);
        setViewData();
        AnalyticTracker.trackByScreenName(getActivity(),"Mobile - Roaming - Roaming settings");
        return view;
    }

    private void initViews(View view) {
        roamToggle = (Switch) view.findViewById(R.id.roamToggle);
        roamToggle.setOnCheckedChangeListener(mRoamCheckedChangeListener);
        lockToggle = (Switch) view.findViewById(R.id.lockToggle);
        lockToggle.setOnCheckedChangeListener(mLockCheckedChangeListener);
        rlDataRoam = (RelativeLayout) view.findViewById(R.id.rlDataRoam);
        rlNetworkLock = (RelativeLayout) view.findViewById(R.id.rlNetworkLock);
        divNetworkLock = view.findViewById(R.id.divNetworkLock);
        tvSetupAlerts = (TextView)view.findViewById(R.id.tvSetupAlerts);
        tvSetupAlerts.setOnClickListener(this);
    }

    private void setViewData() {
        // Suppress service calls while toggles are set programmatically
        proceedLock = false;
        proceedRoam = false;
        if (GlobalVariables.getRoamingInfo() != null && GlobalVariables.getRoamingInfo().getDataLimitAlerts() != null) {
            // If this call changes the switch, the roam listener still updates the alerts link's
            // visibility, because only the request is gated by proceedRoam.
            roamToggle.setChecked(!GlobalVariables.getRoamingInfo().getDataLimitAlerts().isDisableRoaming());

            // When the cache says auto network lock is hidden, the row and its divider are removed
            // and the switch is disabled. Its checked state is still set from the cache on the
            // next line.
            if (!GlobalVariables.getRoamingInfo().getDataLimitAlerts().isShowAutoNetworkLock()) {
                lockToggle.setChecked(false);
                lockToggle.setEnabled(false);
                rlNetworkLock.setVisibility(View.GONE);
                divNetworkLock.setVisibility(View.GONE);
            }
            lockToggle.setChecked(GlobalVariables.getRoamingInfo().getDataLimitAlerts().isAutoNetworkLock());
        }

        // Set back only after every programmatic change, so from here on a change sends a request.
        proceedLock = true;
        proceedRoam = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fixed title string is used rather than a string resource.
        setActionBarTitle("Roaming Settings");
    }

    private CompoundButton.OnCheckedChangeListener mRoamCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (roamToggle.isChecked()){
                tvSetupAlerts.setVisibility(View.VISIBLE);
            }
            else {
                tvSetupAlerts.setVisibility(View.GONE);
            }

            if (proceedRoam) {
                showProgressDialog();
                // The service receives a disable flag, so it gets the inverse of the switch:
                // turning roaming on sends "false" and turning it off sends "true".
                RoamingService.setDataSetting(String.valueOf(!isChecked))
                        .setSuccessListener(new IService.OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                GlobalVariables.setRefreshRoamingUsage(true);
                                if (GlobalVariables.getRoamingInfo() != null && GlobalVariables.getRoamingInfo().getDataLimitAlerts() != null) {
                                    // The cache stores the inverse of the switch's current state,
                                    // which keeps setViewData's inverse mapping consistent on the
                                    // next view creation.
                                    GlobalVariables.getRoamingInfo().getDataLimitAlerts().setDisableRoaming(!roamToggle.isChecked());
                                }
                                hideProgressDialog();
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).showAlert(result);
                                }
                            }
                        }).setFailListener(new IService.OnFailListener() {
                    @Override
                    public void onFail(Response response) {
                        // Revert the toggle without triggering another request
                        proceedRoam = false;
                        // Flipping the current state restores the value the user moved away from.
                        roamToggle.setChecked(!roamToggle.isChecked());
                        proceedRoam = true;
                        hideProgressDialog();

                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).handleFailed(response);
                        }
                    }
                }).execute();


            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mLockCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (proceedLock) {
                showProgressDialog();
                // Unlike the roaming request, the lock value is sent as the switch state itself:
                // on sends "true".
                RoamingService.setAutoNetworkLock(String.valueOf(isChecked))
                        .setSuccessListener(new IService.OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                GlobalVariables.setRefreshRoamingUsage(true);
                                if (GlobalVariables.getRoamingInfo() != null && GlobalVariables.getRoamingInfo().getDataLimitAlerts() != null) {
                                    // The cached lock flag is taken from the switch's state when
                                    // the response arrives.
                                    GlobalVariables.getRoamingInfo().getDataLimitAlerts().setAutoNetworkLock(lockToggle.isChecked());
                                }
                                hideProgressDialog();
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).showAlert(null, result);
                                }
                            }
                        }).setFailListener(new IService.OnFailListener() {
                    @Override
                    public void onFail(Response response) {
                        // Revert the toggle without triggering another request
                        proceedLock = false;
                        lockToggle.setChecked(!lockToggle.isChecked());
                        proceedLock = true;

                        hideProgressDialog();
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).handleFailed(response);
                        }
                    }
                }).execute();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // tvSetupAlerts is the only view registered with this listener, so other ids fall
            // through with no action.
            case R.id.tvSetupAlerts:
                AnalyticTracker.trackByEventName(getActivity(), "setup alert textview tapped", "Mobile - Roaming - Roaming settings", "txt_view_click");

                if (getActivity() instanceof MainActivity){
                    ((MainActivity) getActivity()).switchFragment(new RoamingAlertFragment(), true);
                }
                break;
        }
    }
}
