package com.fennofen.mysingtel.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.BillSummary;
import com.fennofen.mysingtel.tasks.BillFetchTask;
import com.fennofen.mysingtel.tasks.BillHistoryTask;
import com.fennofen.mysingtel.ui.adapters.BillDetailAdapter;
import com.fennofen.mysingtel.ui.adapters.RowAdapter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.util.AppConfig;

import java.util.ArrayList;

/**
 * The older home's bill tab: the accounts' current bills (tab 0) and the bill history (tab 1), each fetched
 * when stale as it shows.
 */
public class BillFragment extends BaseFragment implements TabHost.OnTabChangeListener, DialogResultListener {
    private TabHost tabHost;

    private TabHost.TabSpec createTabSpec(int titleId, int contentId) {
        TextView tv = new TextView(getActivity());
        tv.setText(titleId);
        tv.setTypeface(AppConfig.getTypeface());
        return tabHost.newTabSpec(getString(titleId)).setIndicator(tv).setContent(contentId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bill_tabs, null);
        tabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabHost.addTab(createTabSpec(R.string.tab_bill_detail, R.id.tab_bill_detail));
        tabHost.addTab(createTabSpec(R.string.tab_bill_history, R.id.tab_bill_history));
        for (int i = 0; i < 2; i++) tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.header_tab_bg);
        tabHost.setOnTabChangedListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpBaseView();
        onTabChanged(tabHost.getCurrentTabTag());
    }

    @Override
    public void onTabChanged(String tabId) {
        if (getCurrentTabIndex() == 0 && AppConfig.isBillDetailStale()) {
            new BillFetchTask(getActivity(), 0, this, this).execute(AppConfig.msisdn, AppConfig.sessionToken);
        } else if (getCurrentTabIndex() == 1 && AppConfig.isBillHistoryStale()) {
            new BillHistoryTask(getActivity(), 0, this, this).execute(AppConfig.msisdn, AppConfig.sessionToken);
        }
    }

    public final int getCurrentTabIndex() {
        return tabHost != null ? tabHost.getCurrentTab() : -1;
    }

    public final void showBills(ArrayList accounts) {
        ((ListView) getView().findViewById(R.id.tab_bill_detail)).setAdapter(new RowAdapter<BillSummary>(getActivity(), accounts) {
            @Override
            protected String line1(BillSummary item) {
                return item.getTitle() + " " + item.getAccountNumber();
            }

            @Override
            protected String line2(BillSummary item) {
                return item.getBalanceAmount();
            }
        });
    }

    public final void showHistory(ArrayList bills) {
        ((ListView) getView().findViewById(R.id.tab_bill_history)).setAdapter(new BillDetailAdapter(getActivity(), bills));
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {
    }
}
