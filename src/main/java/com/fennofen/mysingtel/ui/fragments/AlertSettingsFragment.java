package com.fennofen.mysingtel.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.AlertData;
import com.fennofen.mysingtel.domain.AlertOption;
import com.fennofen.mysingtel.domain.AlertOptionNotification;

/** The older local alerts screen's settings tab: the alert option (name, text), a box per way of notifying (ticked when chosen) and the e-mail. */
public class AlertSettingsFragment extends BaseFragment {
    private AlertOption option;
    private String value;
    private View view;

    public void setOption(AlertOption option) {
        this.option = option;
    }

    public void setValue(String value) {
        this.value = value;
        if (view != null) ((EditText) view.findViewById(R.id.etEmail)).setText(value);
    }

    public void refresh() {
        if (view == null || option == null) return;
        ((TextView) view.findViewById(R.id.tvAlertTitle)).setText(option.getName());
        ((TextView) view.findViewById(R.id.tvAlertDes)).setText(option.getDescription());
        ViewGroup boxes = view.findViewById(R.id.rgOptions);
        boxes.removeAllViews();
        for (String id : option.getAvailableOptionsList()) {
            AlertOptionNotification notification = option.findNotification(id);
            if (notification == null) continue;
            CheckBox box = new CheckBox(getActivity());
            box.setText(notification.getName());
            box.setTag(id);
            box.setChecked(option.containsOption(id));
            boxes.addView(box);
        }
    }

    public AlertData getAlertData() {
        ViewGroup boxes = view.findViewById(R.id.rgOptions);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) boxes.getChildAt(i);
            if (box.isChecked()) ids.append(ids.length() > 0 ? ";" : "").append(box.getTag());
        }
        return new AlertData(ids.toString(), ((EditText) view.findViewById(R.id.etEmail)).getText().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_alert_setting, container, false);
        refresh();
        setValue(value);
        return view;
    }
}
