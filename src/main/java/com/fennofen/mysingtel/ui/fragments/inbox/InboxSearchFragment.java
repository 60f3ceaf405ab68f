/*
 * Lists inbox messages from the globally held groups and narrows them as the user types in the
 * search field. setViewData collects the messages with the inherited populateMessage, builds a
 * fresh InboxAdapter and applies the current search text again. refreshData fetches from the
 * server, stores the result globally, clears the refresh flag and rebuilds the list. Tapping a
 * message marks it read locally and on the server, then opens its details fragment.
 */
package com.fennofen.mysingtel.ui.fragments.inbox;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.util.ArrayList;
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
        lvInbox = (ListView) v.findViewById(R.id.lvInbox);
        lvInbox.setOnItemClickListener(this);
        tvSearch = (TextView) v.findViewById(R.id.tvSearch);
        // Each word typed filters the messages through the adapter's filter.
        tvSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text typed before setViewData has built the adapter is not applied here;
                // setViewData applies it once the adapter exists.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }
        });
        return v;
    }

    /**
     * Lists the messages of the subscribed categories, as the inbox does, and filters them by the
     * word in the search field.
     */
    protected void setViewData() {
        // The fetchData callback can arrive after the fragment has been detached, when getActivity
        // is null; nothing is built then.
        if (getActivity() == null) {
            return;
        }
        inboxMessageGroups = GlobalVariables.getInboxMessageGroups();
        List<InboxMessage> messages = new ArrayList<InboxMessage>();
        populateMessage(inboxMessageGroups, messages);
        adapter = new InboxAdapter(getContext(), messages, this, this, 5);
        lvInbox.setAdapter(adapter);
        // Applying the field's current text again keeps the search in place when the list is
        // rebuilt after a refresh.
        adapter.getFilter().filter(tvSearch.getText());
    }

    @Override
    public void refreshData() {
        fetchData();
    }

    private void fetchData() {
        // No fail listener is set, so a failed fetch leaves the list as it was.
        InboxService.getMessages(false).setSuccessListener(new IService.OnSuccessListener<InboxMessageGroup>() {
            @Override
            public void onSuccess(InboxMessageGroup result) {
                GlobalVariables.setInboxMessageGroups(result);
                GlobalVariables.setRefreshInbox(false);
                setViewData();
            }
        }).execute();
    }


    private void showInboxMessageDetails(InboxMessage inbox) {
        ((MainActivity) getActivity()).switchFragment(InboxMessageDetailsFragment.newInstance(GlobalVariables.context, inbox, inbox.getName()), true);
    }

    /** A tapped message is marked read, here and on the server, and its details open. */
    @Override
    public void onClick(InboxMessage inbox) {
        GlobalVariables.updateReadStatus(inbox, true);
        updateReadStatus(inbox);
        showInboxMessageDetails(inbox);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is passed straight to the adapter's getItem.
        onClick(adapter.getItem(position));
    }

    private void updateReadStatus(InboxMessage inbox) {
        // Sends the user's SSO id as the account. Both outcomes are ignored, so the local read
        // mark stays even when the server call fails.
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
        // Every match shows; none leaves the list empty.
        adapter.setCount(result.size());
        // Redraws the list with the new count.
        adapter.notifyDataSetChanged();
    }
}
