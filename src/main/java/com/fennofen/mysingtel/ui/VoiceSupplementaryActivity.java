/*
 * Lists voice usage for supplementary lines from the "option" extra through VoiceUsageAdapter. A
 * header shows the main number with its call total, and a footer shows the total outgoing amount.
 * Both header and footer take their unit from the first entry of the option list, so that list
 * needs at least one entry. Dialog results are ignored.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.SupplementaryVoiceUsage;
import com.fennofen.mysingtel.ui.adapters.VoiceUsageAdapter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.util.AppConfig;

import java.util.ArrayList;

public class VoiceSupplementaryActivity extends BaseActivity implements DialogResultListener {

    private String title;
    private TextView titleView;
    private Typeface typeface, boldTypeface;
    private ListView usageList;
    String totalOutgoing, totalCalls;
    private ArrayList options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A recreated activity (non-null saved state) is finished, but finish does not return from
        // onCreate, so the setup below still runs.
        if (savedInstanceState != null) {
            finish();
        }
        setContentView(R.layout.activity_usage_list);
        title = getIntent().getStringExtra("title");
        options = getIntent().getParcelableArrayListExtra("option");
        totalOutgoing = getIntent().getStringExtra("totalOutgoing");
        totalCalls = getIntent().getStringExtra("totalUsagecall");
        typeface = AppConfig.getPrimaryTypeface();
        boldTypeface = AppConfig.getSecondaryTypeface();

        usageList = (ListView) findViewById(R.id.usage_listview);
        // Rows get no click handling.
        usageList.setOnItemClickListener(null);

        //////////////////    footer view
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        View footer = layoutInflater.inflate(R.layout.activity_voiceusage_footer, null);

        TextView totalText = (TextView) footer.findViewById(R.id.textview_total);
        // This local typeface hides the field for the footer; the header uses this.typeface, and
        // both come from getPrimaryTypeface.
        Typeface typeface = AppConfig.getPrimaryTypeface();
        totalText.setTypeface(typeface, Typeface.BOLD);
        totalText.setText("TOTAL");

        TextView totalMinutes = (TextView) footer.findViewById(R.id.textview_minutes);
        totalMinutes.setTypeface(typeface, Typeface.BOLD);
        totalMinutes.setText(totalOutgoing + " " + ((SupplementaryVoiceUsage) options.get(0)).getUnit());

        // Passing false makes the footer non-selectable. Header and footer are added before
        // setAdapter, which older Android versions require for header views.
        usageList.addFooterView(footer, null, false);
        //////////////  end footer view

        //////////////  header view
        View header = layoutInflater.inflate(R.layout.usage_list, null);

        TextView data = (TextView) header.findViewById(R.id.textview_data);
        data.setTypeface(this.typeface);
        data.setText(totalCalls + " " + ((SupplementaryVoiceUsage) options.get(0)).getUnit());

        TextView primary = (TextView) header.findViewById(R.id.textview_primary);
        primary.setTypeface(typeface, Typeface.BOLD);
        primary.setText(AppConfig.mobileNumber);

        TextView percentage = (TextView) header.findViewById(R.id.textview_secondary);
        percentage.setTypeface(this.typeface);
        percentage.setText("Main Plan");

        // Also non-selectable, so the list's clickable rows are only the adapter's entries.
        usageList.addHeaderView(header, null, false);
        //////////////  end header view

        VoiceUsageAdapter usageAdapter = new VoiceUsageAdapter(this, options);
        usageList.setAdapter(usageAdapter);

        titleView = (TextView) findViewById(R.id.textview_title);
        titleView.setText(title);
        titleView.setTypeface(this.typeface);
    }

    @Override	
    public final void onDialogResult(final int requestCode, final int resultCode, final Intent data) {
    }

}
