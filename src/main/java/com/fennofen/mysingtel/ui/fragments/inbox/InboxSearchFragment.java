package com.fennofen.mysingtel.ui.fragments.inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.inbox.InboxMessage;
import com.fennofen.mysingtel.domain.inbox.InboxMessageGroup;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.InboxService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.InboxAdapter;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.List;

public class InboxSearchFragment extends InboxFragment implements AdapterView.OnItemClickListener, InboxAdapter.OnFilterListener {

    ListView lvInbox;
    InboxAdapter adapter;
    TextView tvSearch;
    InboxMessageGroup inboxMessageGroups;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_inbox_search, container, false);
        return v;
    }

    protected void setViewData() {
        if (getActivity() == null) {
            return;
        }
    }

    @Override
    public void refreshData() {
        fetchData();
    }

    private void fetchData() {
    }


    private void showInboxMessageDetails(InboxMessage inbox) {
        ((MainActivity) getActivity()).switchFragment(new InboxMessageDetailsFragment(), true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void updateReadStatus(InboxMessage inbox) {
        InboxService.updateReadStatus(String.valueOf(inbox.getCreateDate()), true, GlobalVariables.getUserProfile().getOnepassSSOId(), inbox.getAccountPrefix(), inbox.getReferenceId()).setSuccessListener(new IService.OnSuccessListener<String>() {
            @Override
            public void onSuccess(String result) {
            }
        }).setFailListener(new IService.OnFailListener() {
            @Override
            public void onFail(Response response) {
            }
        }).execute();
    }

    @Override
    public void onResultFilteredListener(List<InboxMessage> result) {
    }
}
