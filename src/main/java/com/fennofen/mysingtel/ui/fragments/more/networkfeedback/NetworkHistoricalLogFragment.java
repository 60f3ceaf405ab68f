/*
 * Shows the saved feedback submissions that FeedbackSubmissionTable returns as a list, or a
 * no-record message and divider line when there are none. When rows exist the cursor belongs to
 * the adapter and is closed in onDestroyView. An empty cursor is closed right away.
 */
package com.fennofen.mysingtel.ui.fragments.more.networkfeedback;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.data.tables.FeedbackSubmissionTable;
import com.fennofen.mysingtel.ui.adapter.NetworkHistoryLogAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;

public class NetworkHistoricalLogFragment extends BaseFragment {

    ListView lvHistoryLog;
    NetworkHistoryLogAdapter adapter;
    TextView tvNoRecord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network_history_log, container, false);
        initView(view);
        AnalyticTracker.trackByScreenName(getActivity(), "More - Network feedback - History");
        return view;
    }

    private void initView(View view) {
        lvHistoryLog = (ListView) view.findViewById(R.id.lvHistoryLog);
        tvNoRecord = (TextView) view.findViewById(R.id.tvNoRecord);
        Cursor cursor = FeedbackSubmissionTable.getFeedback();

        // A null or empty cursor switches to the empty state; an empty cursor is closed there
        // because no adapter will take it over.
        if (cursor != null && cursor.getCount() > 0) {
            tvNoRecord.setVisibility(View.GONE);
            view.findViewById(R.id.llLine).setVisibility(View.GONE);

            adapter = new NetworkHistoryLogAdapter(getActivity(), R.layout.item_history_log, cursor, new String[]{}, new int[]{}, 0);
            lvHistoryLog.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            lvHistoryLog.setVisibility(View.GONE);
            tvNoRecord.setVisibility(View.VISIBLE);
            view.findViewById(R.id.llLine).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle("Historical Log(s)");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An adapter exists only when the cursor had rows, so this close never touches the
        // empty-state cursor that was already closed.
        if (adapter != null) {
            adapter.getCursor().close();
        }
    }
}
