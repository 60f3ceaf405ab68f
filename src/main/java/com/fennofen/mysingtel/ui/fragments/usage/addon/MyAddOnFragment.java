/*
 * Shows the user's add-on bundles in a pull-to-refresh list, using the list stored in
 * GlobalVariables as a shared cache. onResume fetches through AddOnService only when that cache is
 * missing or flagged for refresh; otherwise it rebuilds the adapter from the cache and scrolls
 * back to the last tapped row. A successful fetch stores the list, clears the flag, redraws and
 * reports the item count to the listener. A failed fetch either goes to the activity's session or
 * upgrade handling or swaps the list for a no-data panel with a reload button. Tapping a row loads
 * that bundle's detail and opens a detail fragment.
 */
package com.fennofen.mysingtel.ui.fragments.usage.addon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.addon.AddOnBundleDetail;
import com.fennofen.mysingtel.domain.addon.AddOnMyBundle;
import com.fennofen.mysingtel.listener.OnListCountChangedListener;
import com.fennofen.mysingtel.service.AddOnService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.MyAddOnAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.ResponseCode;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.List;

public class MyAddOnFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	MyAddOnAdapter adapter;
	
	PullToRefreshListView lvMyAddOn;
	
	LinearLayout llNoData;
	
	OnListCountChangedListener listener;
	
	/**
	 * Position of the last tapped row, saved in onItemClick and restored in onResume when the
	 * cached list is reused; it stays 0 until a row is tapped.
	 */
	int selection;	

	/**
	 * Registers the parent fragment as listener so the list count
	 * is passed to it to control the filter
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (getParentFragment() instanceof AddOnFragment) {
			setListener((AddOnFragment)getParentFragment());
		}
		// With a cached list and no refresh flag, no request is made and the cached data is shown
		// at once.
		if (GlobalVariables.isRefreshMyAddOn()|| GlobalVariables.getMyAddOnList() == null ) {
			showProgressDialog();
			fetchData(false);
		}else {
			setViewData();
			lvMyAddOn.getRefreshableView().setSelection(selection);
		}
	}
	
	@Override
	public void onPause() {
		// Dropping the listener stops count reports to the parent while paused, and
		// onRefreshComplete ends any pull indicator still running.
		setListener(null);
		lvMyAddOn.onRefreshComplete();
		super.onPause();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_addon_my, container, false);		
		initViews(view);
		AnalyticTracker.trackByScreenName(getActivity(), "Mobile - My add-ons");
		return view;
	}
	
	private void initViews(View view) {
		llNoData = (LinearLayout)view.findViewById(R.id.noData);
		lvMyAddOn = (PullToRefreshListView)view.findViewById(R.id.lvMyAddOn);
		
		lvMyAddOn.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull always forces a fetch and shows no progress dialog.
				fetchData(true);
			}
		});
		lvMyAddOn.setOnItemClickListener(this);
		view.findViewById(R.id.btnReload).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnalyticTracker.trackByEventName(getActivity(), "reload button", "Mobile - My add-ons", "button_press");
				showProgressDialog();
				// The reload button sits on the no-data panel, which is shown while the list is
				// hidden, so a progress dialog is shown here.
				fetchData(true);
			}
		});
	}
	
	private void setViewData() {
		lvMyAddOn.setVisibility(View.VISIBLE);
		llNoData.setVisibility(View.GONE);		
		// A new adapter over the cached list is built on every call.
		adapter = new MyAddOnAdapter(getActivity(),R.layout.item_addon_my, GlobalVariables.getMyAddOnList());
		lvMyAddOn.setAdapter(adapter);
		// The listener is set in onResume and cleared in onPause, so when it is null the count is
		// not reported.
		if(listener!=null){
			listener.onListChanged(adapter.getCount());
		}
	}

	/**
	 * The forced flag is passed unchanged to getMyBundles: true from a pull or the reload button,
	 * false from onResume.
	 */
	private void fetchData(final boolean forced){
		AddOnService.getMyBundles(forced)
		.setSuccessListener(new IService.OnSuccessListener<List<AddOnMyBundle>>() {
			
			@Override
			public void onSuccess(List<AddOnMyBundle> result) {
				// The list must be stored before setViewData, which reads it back from
				// GlobalVariables. Clearing the refresh flag lets the next onResume reuse this
				// list.
				GlobalVariables.setMyAddOnList(result);
				hideProgressDialog();
				lvMyAddOn.onRefreshComplete();				
				GlobalVariables.setRefreshMyAddOn(false);
				setViewData();
			}
		}).setFailListener(new IService.OnFailListener() {
			
			@Override
			public void onFail(Response response) {
				// Hide all loading dialog and refresh loading views
				hideProgressDialog();
				lvMyAddOn.onRefreshComplete();
				// Codes 3 and 2001 call the activity's sessionTimeout and FORCE_UPGRADE goes to
				// handleFailed. Any other code, or a null response, hides the list and shows the
				// no-data panel.
				if(response!=null && (response.getCode() == 3 || response.getCode() == 2001 )){
					((MainActivity)getActivity()).sessionTimeout();
				}else if(response!=null && response.getCode() ==ResponseCode.FORCE_UPGRADE){
					((MainActivity)getActivity()).handleFailed(response);
				}else{
					lvMyAddOn.setVisibility(View.GONE);
					llNoData.setVisibility(View.VISIBLE);
				}
			}
		}).execute();
		
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The bundle comes from the row's ViewHolder tag, and the row position is kept only for
		// restoring the scroll.
		final AddOnMyBundle bundle = ((MyAddOnAdapter.ViewHolder)view.getTag()).getItem();
		selection=position;
		showProgressDialog();		
		AnalyticTracker.trackByEventName(getActivity(), "Selected [" + bundle.getName() + "]"
				, "Mobile - My add-ons", "item_click");
		
		AddOnService.getMyBundlesDetail(bundle.getProductCode(), bundle.getProductType(),bundle.getPmpCombinedInfo(),bundle.getName()).setSuccessListener(
				 new IService.OnSuccessListener<AddOnBundleDetail>() {

					@Override
					public void onSuccess(final AddOnBundleDetail result) {
						// An empty detail title falls back to the bundle name.
						if(StringUtility.isEmptyString(result.getTitle())){
							result.setTitle(bundle.getName());
						}
						
						hideProgressDialog();
						((MainActivity)getActivity()).switchFragment(AddOnDetailsFragment.getInstance(result,bundle), true);
					}
		 		}).setFailListener(new IService.OnFailListener() {

		 			@Override
		 			public void onFail(final Response response) {
		 				hideProgressDialog();
		 				((MainActivity)getActivity()).handleFailed(response);
		 			}
		 		}).execute();
	}

	public void setListener(OnListCountChangedListener listener) {
		this.listener = listener;
	}

}
