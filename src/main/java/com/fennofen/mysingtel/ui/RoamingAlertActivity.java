package com.fennofen.mysingtel.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.AlertInfo;
import com.fennofen.mysingtel.ui.fragments.RoamingAlertFragment;

/** The older roaming alerts screen: RoamingAlertFragment's tabs under a header that tells the tab; the extra "alertInfo" is the settings shown. */
public class RoamingAlertActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        setSettingsMode(true);
        if (savedInstanceState != null) return;
        RoamingAlertFragment fragment = new RoamingAlertFragment();
        fragment.setAlertInfo((AlertInfo) getIntent().getParcelableExtra("alertInfo"));
        getSupportFragmentManager().beginTransaction().add(R.id.alert_content, fragment).commit();
    }

    public void setSettingsMode(boolean settings) {
        ((TextView) findViewById(R.id.tvHeader)).setText(settings ? R.string.roaming_alert_settings_header : R.string.roaming_alert_history_header);
    }
}
