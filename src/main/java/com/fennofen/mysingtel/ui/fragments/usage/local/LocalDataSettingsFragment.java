/*
 * Shows and changes the local mobile data mode, one of three values the service uses: "0" for data
 * on, "1" for suspended and "2" for disabled. On each resume the mode is fetched and mapped onto
 * the toggle, which is on for modes 1 and 2, and onto the suspend icon's selected state, which
 * tells 1 from 2. Save opens a confirm dialog, and the step field tracks which dialog is showing:
 * at step 1 its OK sends the mode built by getCurrentSettings, and at step 2 the OK on the
 * server's reply leaves the screen. After a successful save the mode is fetched again.
 */
package com.fennofen.mysingtel.ui.fragments.usage.local;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.LocalService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;

public class LocalDataSettingsFragment extends BaseFragment implements View.OnClickListener, DialogInterface.OnClickListener {

    Switch toggle;

    RelativeLayout rlSettings;

    View suspendDivider;

    ImageView ivSuspend;

    /**
     * Last raw mode text from the service; the save path builds its own value in
     * getCurrentSettings instead.
     */
    String selectionMode;

    /**
     * Which dialog is showing: 1 for the confirmation, 2 for the result message; every Save press
     * sets it back to 1.
     */
    int step;

    /**
     * Set on toggle or icon taps and cleared when a dialog sends the user back.
     */
    boolean isSettingsChanged;

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle("Data Settings");
        // Runs on every resume, so returning to this screen always reloads the mode from the
        // service.
        refreshData();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_settings, container, false);
        initView(view);

        AnalyticTracker.trackByScreenName(getActivity(), "Mobile - Local - Data Settings");
        return view;
    }

    private void initView(View view) {

        rlSettings = (RelativeLayout) view.findViewById(R.id.rlSuspend);

        suspendDivider = view.findViewById(R.id.suspendDivider);
        ivSuspend = (ImageView) view.findViewById(R.id.ivSuspend);
        ivSuspend.setOnClickListener(this);

        toggle = (Switch) view.findViewById(R.id.toggle);
        // Flipping the toggle clears the suspend selection, so turning it on starts at disable
        // mode "2" until the icon is tapped.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                hideSuspendLayout(isChecked);
                ivSuspend.setSelected(false);

            }
        });

        // Alongside the checked-change listener, a tap on the toggle also goes through onClick for
        // tracking.
        toggle.setOnClickListener(this);

        view.findViewById(R.id.btnSave).setOnClickListener(this);

    }



    private void refreshData() {
        showProgressDialog();

        LocalService.getDataSetting().setSuccessListener(new IService.OnSuccessListener<String>() {
            @Override
            public void onSuccess(String result) {
                selectionMode = String.valueOf(result);

                // A null result is treated as mode "0"; an unknown number reaches default and
                // leaves the views as they are.
                switch (Integer
                        .parseInt(result != null ? selectionMode : "0")) {
                    case 0: //Data on

                        toggle.setChecked(false);
                        hideSuspendLayout(toggle.isChecked());
                        break;
                    case 1: // suspended data

                        toggle.setChecked(true);
                        hideSuspendLayout(toggle.isChecked());
                        // The selection is set after setChecked because setChecked fires the
                        // toggle listener, which clears it.
                        ivSuspend.setSelected(true);
                        break;
                    case 2:
                        toggle.setChecked(true);   // Disable data
                        ivSuspend.setSelected(false);

                        hideSuspendLayout(toggle.isChecked());
                        break;
                    default:
                        break;
                }
                hideProgressDialog();
            }
        }).setFailListener(new IService.OnFailListener() {
            @Override
            public void onFail(Response response) {
                hideProgressDialog();
                ((MainActivity)getActivity()).handleFailed(response, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        getActivity().onBackPressed();
                    }
                });
            }
        }).execute();

    }


    /**
     * Shows the suspend row and its divider when the argument is true and hides both when false;
     * callers pass the toggle state.
     */
    private void hideSuspendLayout(boolean notHide) {

        if (notHide) {
            rlSettings.setVisibility(View.VISIBLE);
            suspendDivider.setVisibility(View.VISIBLE);
        } else {
            rlSettings.setVisibility(View.GONE);
            suspendDivider.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btnSave:
                AnalyticTracker.trackByEventName(getActivity(), "save button", "Mobile - Local - Data Settings", "button_press");

                // Save always restarts the flow at the confirmation step, and the message matches
                // the mode that will be sent.
                step = 1;
                if (toggle.isChecked()) {
                    if (ivSuspend.isSelected()) // selectionMode = '1' suspended
                        displayDialog(getString(R.string.suspend_data), getString(R.string.dialog_okay), null, null);
                    else
                        displayDialog(getString(R.string.disable_data), getString(R.string.dialog_okay), null, null);
                } else {
                    //selectionMode = '0' data on
                    displayDialog(getString(R.string.resume_data), getString(R.string.dialog_okay), null, null);
                }

                break;

            case R.id.toggle:
                AnalyticTracker.trackByEventName(getActivity(), "toggle", "Mobile - Local - Data Settings", "button_press");
                isSettingsChanged = true;

                break;

            case R.id.ivSuspend:
                AnalyticTracker.trackByEventName(getActivity(), "suspend button", "Mobile - Local - Data Settings", "button_press");
                isSettingsChanged = true;
                view.setSelected(view.isSelected() ? false : true);
                break;
            default:
                break;
        }
    }


    /**
     * Maps the views back to a mode: toggle off gives "0", toggle on with the icon selected gives
     * "1", otherwise "2".
     */
    private String getCurrentSettings() {
        String selectionMode;

        if (toggle.isChecked()) {
            if (ivSuspend.isSelected()) {
                selectionMode = "1";
            } else {
                selectionMode = "2";
            }
        } else {
            selectionMode = "0";
        }

        return selectionMode;
    }

    private void setDataSettings() {
        showProgressDialog();
        LocalService.setDataSetting(getCurrentSettings()).setSuccessListener(new IService.OnSuccessListener<String>() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                // The result dialog opens while the refetch runs; step is already 2, so its OK
                // leaves the screen.
                refreshData();
                displayDialog(result , getString(R.string.ok), null, null);
            }

        }).setFailListener(new IService.OnFailListener() {
            @Override
            public void onFail(Response response) {
                hideProgressDialog();
                ((MainActivity)getActivity()).setBackButtonVisible();
                ((MainActivity)getActivity()).handleFailed(response);
            }
        }).execute();
    }


    public void displayDialog(String message, String positiveButtonTitle, String neutralButtonTitle, String negativeButtonTitle) {
        // Any progress dialog is hidden first; every button reports to onClick(DialogInterface,
        // int), and a touch outside does not close the dialog.
        hideProgressDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonTitle, this);
        builder.setNeutralButton(neutralButtonTitle, this);
        builder.setNegativeButton(negativeButtonTitle, this);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Only the positive button moves the flow: at step 1 it saves and moves to step 2, and at
        // any other step it clears the change flag and goes back.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (step == 1) {
                step = 2;
                setDataSettings();

            } else if (step == 2) {
                isSettingsChanged = false;
                getActivity().onBackPressed();
            } else {


                isSettingsChanged = false;
                getActivity().onBackPressed();
            }
        }
        // Runs for every button so the suspend row matches the toggle after any dialog closes.
        hideSuspendLayout(toggle.isChecked());
    }


}
