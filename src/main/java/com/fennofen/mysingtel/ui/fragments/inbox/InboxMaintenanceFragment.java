/*
 * Shows the maintenance messages from the globally held inbox groups as a list, and titles the
 * action bar from that message's summary. setViewData runs inside onCreateView and reads the store
 * once. When no maintenance message exists, the list gets no adapter and the title is left as it
 * was.
 */
package com.fennofen.mysingtel.ui.fragments.inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.maintenance.MaintenanceMsg;
import com.fennofen.mysingtel.ui.adapter.InboxMaintenanceAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;

public class InboxMaintenanceFragment extends BaseFragment {
    ListView lvItem;
    InboxMaintenanceAdapter adapter;
    LayoutInflater inflater;
    MaintenanceMsg mainMsg;

    public InboxMaintenanceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.fragment_alert_history, container, false);
        initViews(v);
        setViewData();
        AnalyticTracker.trackByScreenName(getActivity(), "Message Inbox - Maintenance Messages");
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mainMsg is set only in setViewData, so a screen built without a maintenance message
        // keeps the existing action bar title on every resume.
        if (mainMsg != null) {
            setActionBarTitle(mainMsg.getSummary().getTitle());
        }
    }

    private void initViews(View view) {
        lvItem = (ListView) view.findViewById(R.id.lvAlertHistory);
    }

    private void setViewData() {
        // The global store is read here at view creation only, so later changes to it are not
        // picked up until the view is rebuilt.
        mainMsg = GlobalVariables.getInboxMessageGroups().getMaintenancemsg();
        if (GlobalVariables.getInboxMessageGroups().getMaintenancemsg() != null) {
            adapter = new InboxMaintenanceAdapter(getActivity(), mainMsg.getDetails());
            lvItem.setAdapter(adapter);
        }
    }
}
