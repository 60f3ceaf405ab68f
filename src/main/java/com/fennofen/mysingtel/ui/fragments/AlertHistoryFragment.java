package com.fennofen.mysingtel.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.AlertHistory;

import java.util.ArrayList;

/** The older alerts screens' history tab: the alerts (date, text), or the message it was made with when there are none. */
public class AlertHistoryFragment extends BaseFragment {
    private ArrayList history = new ArrayList();
    private ListView list;

    public static AlertHistoryFragment newInstance(String message) {
        return withMessage(new AlertHistoryFragment(), message);
    }

    static <T extends AlertHistoryFragment> T withMessage(T fragment, String message) {
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    public void setHistory(ArrayList history) {
        this.history = history;
    }

    public void refresh() {
        if (list != null) list.setAdapter(new ArrayAdapter<AlertHistory>(getActivity(), R.layout.item_alert_history, history) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) view = LayoutInflater.from(getContext()).inflate(R.layout.item_alert_history, parent, false);
                ((TextView) view.findViewById(R.id.tvDate)).setText(getItem(position).getDate());
                ((TextView) view.findViewById(R.id.tvSummary)).setText(getItem(position).getDescription());
                return view;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_history_list, container, false);
        list = view.findViewById(R.id.lvAlertHistory);
        TextView empty = view.findViewById(R.id.tvNoAlert);
        if (getArguments() != null) empty.setText(getArguments().getString("message"));
        list.setEmptyView(empty);
        refresh();
        return view;
    }
}
