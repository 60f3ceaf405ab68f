/*
 * Shows the date and detail text of one alert history entry, passed in as fragment arguments.
 * newInstance packs both strings into a Bundle, onCreate keeps that Bundle, and onCreateView binds
 * the two TextViews and fills them from it, so the arguments must be set before the view is
 * created.
 */
package com.fennofen.mysingtel.ui.fragments.usage.alerts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;

public class AlertHistoryDetailFragment extends BaseFragment {

	TextView tvAlertDate,tvAlertDetails;
	
	Bundle args;
	
	/**
	 * Keys shared by newInstance when writing the arguments and setViewData when reading them.
	 */
	static final String ARGS_DATE = "date";
	static final String ARGS_DETAILS = "details";
	
	public static AlertHistoryDetailFragment newInstance(String date,String details){
		AlertHistoryDetailFragment fragment = new AlertHistoryDetailFragment();
		Bundle args = new Bundle();
		args.putString(ARGS_DATE, date);
		args.putString(ARGS_DETAILS, details);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here because onCreate runs before onCreateView, where setViewData uses the
		// arguments.
		args = getArguments();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_alert_history_detail, container,false);
		initViews(view);
		setViewData();
		AnalyticTracker.trackByScreenName(getActivity(), "Mobile - Local - Alert History Details");
		return view;
	}
	
	private void initViews(View view){
		tvAlertDate =(TextView)view.findViewById(R.id.tvAlertDate);
		// The detail text goes into the view with id tvSummary.
		tvAlertDetails =(TextView)view.findViewById(R.id.tvSummary);
	}
	
	private void setViewData(){
		tvAlertDate.setText(args.getString(ARGS_DATE));
		tvAlertDetails.setText(args.getString(ARGS_DETAILS));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set again on every resume.
		setActionBarTitle("Alert History");
	}
}
