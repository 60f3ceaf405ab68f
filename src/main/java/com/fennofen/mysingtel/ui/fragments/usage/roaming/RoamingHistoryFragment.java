/*
 * Shows the roaming alert history as a list, with a footer that holds a title, a description and a
 * no-alert message. onCreateView builds the list and footer and records a screen view. Each
 * onResume calls refreshData, which shows a progress dialog, asks RoamingService for the history,
 * and on success hands it to setViewData to replace the adapter and fill the footer. On failure
 * the activity's failure handler is shown, and its button leaves the screen with a back press.
 * Tapping a row opens a detail fragment built from that row's date and description.
 */
package com.fennofen.mysingtel.ui.fragments.usage.roaming;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.alert.AlertHistory;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.RoamingService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.AlertHistoryAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.ui.fragments.usage.alerts.AlertHistoryDetailFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;

import java.util.ArrayList;

public class RoamingHistoryFragment extends BaseFragment {

    ListView lvAlertHistory;
    TextView tvNoAlert, tvAlertDes, tvAlertTitle;
    AlertHistoryAdapter adapter;
    View llLine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_alert_history, container, false);

        initViews(v);
        AnalyticTracker.trackByScreenName(getActivity(), "Mobile - Roaming - Roaming alert history");

        return v;
    }

    private void initViews(View v) {
        lvAlertHistory = (ListView) v.findViewById(R.id.lvAlertHistory);

        // The footer is inflated against the list but not attached, so it gets list layout params.
        // It is added here, before setViewData ever calls setAdapter, which older Android versions
        // require for footer views.
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_alert_history, lvAlertHistory, false);
        // Passing null still marks the footer clickable, so the footer consumes its own taps and
        // does not reach the item listener below, which casts each tag to a ViewHolder.
        footer.setOnClickListener(null);
        tvNoAlert = (TextView) footer.findViewById(R.id.tvNoAlert);
        tvAlertDes = (TextView) footer.findViewById(R.id.tvAlertDes);
        tvAlertTitle = (TextView) footer.findViewById(R.id.tvAlertTitle);
        llLine = footer.findViewById(R.id.llLine);

        lvAlertHistory.addFooterView(footer);

        lvAlertHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This relies on the adapter storing a ViewHolder as each row's tag; position and
                // id are not used, and the item comes from the holder.
                AlertHistoryAdapter.ViewHolder holder = (AlertHistoryAdapter.ViewHolder) view.getTag();

                AlertHistoryDetailFragment fragment = AlertHistoryDetailFragment.newInstance(holder.getItem().getDate(), holder.getItem()
                        .getAlertDescription());
                ((MainActivity) getActivity()).switchFragment(fragment, true);

                AnalyticTracker.trackByEventName(getActivity(), "Selected[" + holder.getItem().getAlertDescription() + "]", "Mobile - Roaming - Roaming alert history", "item_click");
            }
        });
    }

    private void setViewData(AlertHistory alertHistory) {
        // A null item list becomes an empty list, so the adapter always gets a list. A new adapter
        // replaces the old one on every refresh.
        adapter = new AlertHistoryAdapter(getActivity(), R.layout.item_alert_history, alertHistory.getItems() != null ? alertHistory
                .getItems() : new ArrayList<>());
        lvAlertHistory.setAdapter(adapter);

        // Title and description arrive as HTML markup and are rendered as styled text.
        tvAlertTitle.setText(Html.fromHtml(alertHistory.getAlertTitle()));
        tvAlertDes.setText(Html.fromHtml(alertHistory.getAlertDescription()));

        // The no-alert message and the separator show only when the items are null or empty. For
        // example, three items hide both, and zero items show both.
        if (alertHistory.getItems() != null && alertHistory.getItems().size() > 0) {
            tvNoAlert.setVisibility(View.GONE);
            llLine.setVisibility(View.GONE);
        } else {
            tvNoAlert.setVisibility(View.VISIBLE);
            llLine.setVisibility(View.VISIBLE);
        }
    }

    private void refreshData() {
        // Both callbacks hide this dialog, so it does not stay open whichever way the request
        // ends.
        showProgressDialog();

        RoamingService.getAlertHistory()
                .setSuccessListener(new IService.OnSuccessListener<AlertHistory>() {
                    @Override
                    public void onSuccess(AlertHistory result) {

                        setViewData(result);

                        hideProgressDialog();
                    }
                })
                .setFailListener(new IService.OnFailListener() {
                    @Override
                    public void onFail(Response response) {
                        hideProgressDialog();
                        ((MainActivity) getActivity()).handleFailed(response, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Without data there is nothing to show, so acknowledging the
                                // error leaves this screen.
                                getActivity().onBackPressed();
                            }
                        });
                    }
                }).execute();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Because the fetch runs on every resume, returning from the detail screen reloads the
        // history and rebuilds the adapter.
        refreshData();
    }
}
