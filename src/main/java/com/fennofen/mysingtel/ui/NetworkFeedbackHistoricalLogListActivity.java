/*
 * Lists past network feedback records read through FeedbackHistoryDao. A cursor with rows is
 * wrapped in HistoricalLogAdapter and bound to the list, with the header labels styled; an empty
 * or null cursor shows a no-record message instead. The adapter keeps the cursor open while the
 * screen exists, and onDestroy closes it.
 */
package com.fennofen.mysingtel.ui;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.data.db.FeedbackHistoryDao;
import com.fennofen.mysingtel.ui.adapters.HistoricalLogAdapter;
import com.fennofen.mysingtel.util.AppConfig;

public class NetworkFeedbackHistoricalLogListActivity extends BaseActivity {

    // variables for UI views
    private ListView historyListView;
    private LinearLayout contentLayout;
    private TextView dateTimeView, locationView, natureView, editDateView,
            titleView, noRecordView;

    // variables for adapters
    private HistoricalLogAdapter historyAdapter;

    // variables for typeface
    private Typeface typeface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // On recreation from saved state the screen asks to close; finish only schedules this, so
        // the rest of onCreate still runs.
        if (savedInstanceState != null) {
            this.finish();
        }

        setContentView(R.layout.activity_network_feedback_historical_log);

        typeface = AppConfig.getTypeface();

        // assigns variables to UI views
        contentLayout = (LinearLayout) findViewById(R.id.linearlayout_historical_log);
        historyListView = (ListView) findViewById(R.id.listview_historical_log);
        noRecordView = (TextView) findViewById(R.id.textview_historical_log_no_record_found);

        // retrieves and loads data to UI views
        Cursor c = FeedbackHistoryDao.getFeedbackHistory();
        // Rows present: the cursor stays open, owned by the adapter, until onDestroy. Header
        // labels are looked up and styled only in this branch.
        if (c != null && c.getCount() > 0) {
            historyAdapter = new HistoricalLogAdapter(this, c, new String[] {}, new int[] {});
            
            // assign views for header
            dateTimeView = (TextView) findViewById(R.id.textview_historical_log_date_time_text);
            locationView = (TextView) findViewById(R.id.textview_historical_log_location_text);
            natureView = (TextView) findViewById(R.id.textview_historical_log_nature_of_feedback_text);
            editDateView = (TextView) findViewById(R.id.textview_historical_log_edate_text);

            // set typeface for views
            dateTimeView.setTypeface(typeface);
            locationView.setTypeface(typeface);
            natureView.setTypeface(typeface);
            editDateView.setTypeface(typeface);
            
            historyListView.setAdapter(historyAdapter);
            
            // set visibilities
            contentLayout.setVisibility(View.VISIBLE);
            historyListView.setVisibility(View.VISIBLE);
            noRecordView.setVisibility(View.GONE);
        } else {
            // An empty cursor is closed at once and historyAdapter stays null, so onDestroy has
            // nothing to close.
            if (c != null) {
                c.close();
            }
            contentLayout.setVisibility(View.GONE);
            historyListView.setVisibility(View.GONE);
            noRecordView.setVisibility(View.VISIBLE);
        }

        // retrieve typeface to use
        Typeface typeface = AppConfig.getTypeface();

        // title
        titleView = (TextView) findViewById(R.id.textview_title);
        titleView.setText(R.string.historical_log);
        titleView.setTypeface(typeface);
    }

    @Override
    public void onDestroy() {
        // Closes the cursor kept by the adapter; a null adapter means it was never created or was
        // already closed in onCreate.
        if (historyAdapter != null) {
            historyAdapter.getCursor().close();
        }
        super.onDestroy();
    }

}
