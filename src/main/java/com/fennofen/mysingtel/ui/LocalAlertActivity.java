package com.fennofen.mysingtel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.AlertOption;
import com.fennofen.mysingtel.ui.fragments.LocalAlertFragment;

/** The older local alerts screen: LocalAlertFragment's tabs under a header; the extra "alertOption" is the alert it first shows. */
public class LocalAlertActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        ((TextView) findViewById(R.id.tvHeader)).setText(R.string.local_alert_header);
        if (savedInstanceState != null) return;
        LocalAlertFragment fragment = new LocalAlertFragment();
        fragment.setAlertOption((AlertOption) getIntent().getParcelableExtra("alertOption"));
        getSupportFragmentManager().beginTransaction().add(R.id.alert_content, fragment).commit();
    }

    public void setHeaderVisible(boolean visible) {
        findViewById(R.id.tvHeader).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
