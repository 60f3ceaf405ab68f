package com.fennofen.mysingtel.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.AlertInfo;
import com.fennofen.mysingtel.domain.AlertOption;
import com.fennofen.mysingtel.domain.RoamingAlertSettings;
import com.fennofen.mysingtel.domain.alert.AlertTier;

import java.util.ArrayList;

/** The older roaming alerts screen's settings tab: the first alert option's tiers (the chosen one marked) and the e-mail. */
public class RoamingAlertSettingFragment extends BaseFragment {
    private AlertInfo info;
    private View view;

    public void setAlertInfo(AlertInfo info) {
        this.info = info;
        show();
    }

    private void show() {
        if (view == null || info == null || info.getAlertOptions().isEmpty()) return;
        AlertOption option = (AlertOption) info.getAlertOptions().get(0);
        ((TextView) view.findViewById(R.id.tvAlertTitle)).setText(option.getName());
        ((TextView) view.findViewById(R.id.tvAlertDes)).setText(option.getDescription());
        RadioGroup tiers = view.findViewById(R.id.rgOptions);
        tiers.removeAllViews();
        ArrayList labels = option.getTierDisplayList();
        for (int i = 0; i < labels.size(); i++) {
            RadioButton tier = new RadioButton(getActivity());
            tier.setText((String) labels.get(i));
            tier.setTag(((AlertTier) option.getTiers().get(i)).getAlertLevelID());
            tiers.addView(tier);
            tier.setChecked(option.getTierId().equals(tier.getTag()));
        }
        ((EditText) view.findViewById(R.id.etEmail)).setText(info.getEmail());
    }

    public RoamingAlertSettings getSettings() {
        View tier = view.findViewById(((RadioGroup) view.findViewById(R.id.rgOptions)).getCheckedRadioButtonId());
        return new RoamingAlertSettings(tier == null ? null : (String) tier.getTag(), ((EditText) view.findViewById(R.id.etEmail)).getText().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_alert_setting, container, false);
        show();
        return view;
    }
}
