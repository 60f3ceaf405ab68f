/*
 * Lists the user's alert history from LocalService, with a footer that holds the alert title, the
 * description and a notice shown when there are no entries. Data reloads on every onResume behind
 * a progress dialog. Success rebuilds the adapter and fills the footer. Failure goes to the
 * activity's error dialog, whose button navigates back. Tapping a row opens
 * AlertHistoryDetailFragment with that row's date and description.
 */
package com.fennofen.mysingtel.ui.fragments.usage.alerts;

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
import com.fennofen.mysingtel.service.LocalService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.AlertHistoryAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;

import java.util.ArrayList;

public class AlertHistoryFragment extends BaseFragment{

	ListView lvAlertHistory;
	
	AlertHistoryAdapter adapter;
	
	View llLine;
	
	TextView tvNoAlert,tvAlertDes,tvAlertTitle;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_alert_history, container, false);
		initViews(view);
		return view;
	}
	
	private void initViews(View view){
		lvAlertHistory =(ListView)view.findViewById(R.id.lvAlertHistory);
		// Inflated with the list as parent only for layout parameters and not attached.
		// addFooterView places it after the rows.
		View footterView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_alert_history, lvAlertHistory, false);
		// Setting even a null click listener makes the footer clickable, so it takes its own taps
		// instead of passing them to the item click handler, which expects a ViewHolder tag.
		footterView.setOnClickListener(null);
		tvNoAlert = (TextView)footterView.findViewById(R.id.tvNoAlert);
		tvAlertDes = (TextView)footterView.findViewById(R.id.tvAlertDes);
		tvAlertTitle = (TextView)footterView.findViewById(R.id.tvAlertTitle);
		llLine = footterView.findViewById(R.id.llLine);
		lvAlertHistory.addFooterView(footterView);
		lvAlertHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Each row carries an AlertHistoryAdapter.ViewHolder tag, and the entry is read
				// from it.
				AlertHistoryAdapter.ViewHolder holder = (AlertHistoryAdapter.ViewHolder)view.getTag();
				AnalyticTracker.trackByEventName(getActivity(), "Selected[" + holder.getItem().getAlertDescription() + "]"
						, "Mobile - Local - Alert Settings History", "item_click");
				AlertHistoryDetailFragment alertHistoryDetailFragment = AlertHistoryDetailFragment.newInstance(holder.getItem().getDate(), holder.getItem().getAlertDescription());
				((MainActivity)getActivity()).switchFragment(alertHistoryDetailFragment, true);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, including the return from the detail screen, so the list is fetched
		// again every time.
		refreshData();
	}
	
	private void setViewData(AlertHistory alert){
		// Null items become an empty list, so the adapter always gets a list and the footer still
		// shows.
		adapter = new AlertHistoryAdapter(getActivity(), R.layout.item_alert_history, alert.getItems()!=null?alert.getItems():new ArrayList<>());
		lvAlertHistory.setAdapter(adapter);
		// Title and description are parsed as HTML before display.
		tvAlertTitle.setText(Html.fromHtml(alert.getAlertTitle()));
		tvAlertDes.setText(Html.fromHtml(alert.getAlertDescription()));
		
		// The no-alert notice and its divider show only when the items are null or empty.
		// Otherwise both are hidden.
		if(alert.getItems()!=null && alert.getItems().size()>0){
			tvNoAlert.setVisibility(View.GONE);
			llLine.setVisibility(View.GONE);
		}else{
			tvNoAlert.setVisibility(View.VISIBLE);
			llLine.setVisibility(View.VISIBLE);
		}
	}
	
	private void refreshData(){
		showProgressDialog();
		LocalService.getAlertHistory().setSuccessListener(new IService.OnSuccessListener<AlertHistory>() {

			@Override
			public void onSuccess(AlertHistory result) {
				// The view is filled before the progress dialog is hidden.
				setViewData(result);
				hideProgressDialog();
			}
		}).setFailListener(new IService.OnFailListener() {
			
			@Override
			public void onFail(Response response) {
				hideProgressDialog();
				((MainActivity)getActivity()).handleFailed(response,new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dialog's button goes back to the previous screen instead of
							// leaving an empty list.
							getActivity().onBackPressed();
						}
					});
			}
		}).execute();
	}
}
