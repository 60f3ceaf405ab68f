/*
 * Lists stores grouped by category in an expandable list. When an available store is picked, it
 * records the store and fetches its appointment slots before opening the time picker. onCreateView
 * reads the getInstance arguments, initViews wires the child-click handler, and showData attaches
 * the adapter. The adapter also gets this fragment as the click listener behind onClick, which
 * opens a map locator for a store. A store pick writes slot 2 of GlobalVariables' shared selection
 * and, for non-mobile bookings, removes slot 1.
 */
package com.fennofen.mysingtel.ui.fragments.more.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.more.appointment.ChooseAppointment;
import com.fennofen.mysingtel.domain.more.appointment.ChooseStoreCategory;
import com.fennofen.mysingtel.domain.more.appointment.ChooseStoreItem;
import com.fennofen.mysingtel.domain.more.appointment.SelectedService;
import com.fennofen.mysingtel.service.AppointmentService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.AppointmentStoreListAdapter;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.ArrayList;

public class AppointmentStoreFragment extends BaseAppointmentFragment implements View.OnClickListener {
    private static final String ARGS_STORES = "args_stores";
    private static final String ARGS_MOBILE = "args_mobile";
    /**
     * Read only when a store is picked and passed on to availableAppointment. The non-mobile
     * recontract path supplies an empty string here.
     */
    private static final String ARGS_STOCK_CODE = "args_stock_code";
    ExpandableListView lvStores;
    ArrayList<ChooseStoreCategory> storesList;
    /**
     * Decides whether slot 1 of the shared selection is kept, and is passed on to the appointment
     * query and the time screen.
     */
    boolean isMobile;

    public static AppointmentStoreFragment getInstance(ArrayList<ChooseStoreCategory> storesList, boolean isMobile, String stockCode) {
        AppointmentStoreFragment fragment = new AppointmentStoreFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGS_STORES, storesList);
        args.putBoolean(ARGS_MOBILE, isMobile);
        args.putString(ARGS_STOCK_CODE, stockCode);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointment_store, container, false);
        storesList = (ArrayList<ChooseStoreCategory>) getArguments().getSerializable(ARGS_STORES);
        isMobile = getArguments().getBoolean(ARGS_MOBILE);
        initViews(view);
        showData();
        AnalyticTracker.trackByScreenName(getActivity(), "More - Book appointment - Select Store");
        return view;
    }

    private void initViews(View v) {
        lvStores = (ExpandableListView) v.findViewById(R.id.lvStores);
        lvStores.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Child rows carry the adapter's ChildViewHolder as their tag, and its store field
                // is the picked item.
                AppointmentStoreListAdapter.ChildViewHolder holder = (AppointmentStoreListAdapter.ChildViewHolder) v.getTag();
                ChooseStoreItem item = holder.store;
                AnalyticTracker.trackByEventName(getActivity(),
                        "Selected [" + item.getShopName() + "]: Availability[" + item.getAvailabilityStatus() + "]",
                        "More - Book appointment - Select Store", "item_click");

                // Stores marked No Stock or Sold Out, ignoring case, fall through to return false.
                // Nothing is recorded and no request is made for them.
                if (!item.getAvailabilityStatus().equalsIgnoreCase("No Stock") && !item.getAvailabilityStatus().equalsIgnoreCase("Sold Out")) {
                    // Slot 2 holds the location with its name, address, both shop codes and email
                    // so later steps can read them.
                    SelectedService selService = new SelectedService(2, "Location", item.getShopName(), item.getShopAddress(), item.geteApptShopCode(), item.getPrsShopCode(), item.getEmailId());
                    GlobalVariables.updateSelServiceList(2, selService);
                    // Non-mobile bookings remove slot 1 from the shared selection, while mobile
                    // bookings keep it.
                    if (!isMobile) {
                        GlobalVariables.removeSelService(1);
                    }
                    showProgressDialog();
                    // Requests slots at this store using both shop codes, the mobile flag and the
                    // stock code from the arguments. Errors go to this fragment's fail listener.
                    // The time screen opens only on success and only when the host is
                    // MainActivity.
                    AppointmentService.availableAppointment(item.geteApptShopCode(), item.getPrsShopCode(), false, isMobile, getArguments().getString(ARGS_STOCK_CODE))
                            .setSuccessListener(new IService.OnSuccessListener<ArrayList<ChooseAppointment>>() {
                                @Override
                                public void onSuccess(ArrayList<ChooseAppointment> result) {
                                    hideProgressDialog();
                                    if (getActivity() instanceof MainActivity) {
                                        ((MainActivity) getActivity()).switchFragment(AppointmentTimeFragment.getInstance(result, isMobile, null), true);
                                    }
                                }
                            }).setFailListener(AppointmentStoreFragment.this).execute();
                    // Returning true marks the child click as handled.
                    return true;
                }
                return false;
            }
        });
    }

    private void showData() {
        // The adapter receives this fragment as its click listener, which is how onClick below is
        // reached.
        AppointmentStoreListAdapter adapter = new AppointmentStoreListAdapter(storesList, getActivity(), this);
        lvStores.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle("Fennofen Shops");
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be the ChooseStoreItem for its row.
        ChooseStoreItem storeItem = (ChooseStoreItem) v.getTag();

        // Missing coordinates default to 0.0; for example, a null latitude becomes
        // Double.parseDouble("0.0"), which is 0.0, and the locator still opens.
        AppointmentStoreLocatorFragment fragment = AppointmentStoreLocatorFragment.newInstance(Double.parseDouble(storeItem.getLatitude() != null ? storeItem.getLatitude() : "0.0"), Double.parseDouble(storeItem.getLongitude() != null ? storeItem.getLongitude() : "0.0"), storeItem.getShopName());

        // Only the location icon and the address view log an event. A click from any other view id
        // still opens the locator, without an event.
        if(v.getId() == R.id.ivLocation) {
            AnalyticTracker.trackByEventName(getActivity(), "store location icon tapped", "More - Book appointment - Select Store", "icon_click");
        }else if (v.getId() == R.id.tvShopAddress){
            AnalyticTracker.trackByEventName(getActivity(), "store location textview tapped", "More - Book appointment - Select Store", "txt_view_click");
        }
        ((MainActivity) getActivity()).switchFragment(fragment, true);
    }


}
