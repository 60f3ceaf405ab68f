/*
 * Lists handsets the user can reserve and then, after a choice or an opt-out, loads stores for
 * that handset and moves to the store screen. The list is fetched in onResume only while
 * reserveHandsetsList is null, so later resumes just rebind the cached list. Both paths record
 * service number 1 in GlobalVariables, using the image URL passed in through the arguments.
 * Picking a row stores the handset's name, stock code and memory size. The continue button stores
 * a no-reservation label with empty codes, and it must be confirmed in a dialog first.
 */
package com.fennofen.mysingtel.ui.fragments.more.appointment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.more.appointment.ChooseStoreCategory;
import com.fennofen.mysingtel.domain.more.appointment.ReserveHandset;
import com.fennofen.mysingtel.domain.more.appointment.SelectedService;
import com.fennofen.mysingtel.service.AppointmentService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.AppointmentHandsetListAdapter;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.ArrayList;

public class AppointmentHandsetFragment extends BaseAppointmentFragment {
    /**
     * Argument keys. The edit flag is passed to handsetList, and the URL becomes the image of the
     * stored handset service.
     */
    private static final String ARGS_IS_EDIT = "args_is_edit";
    private static final String AGRS_FINAL_PHONE_URL = "args_phone_url";

    ArrayList<ReserveHandset> reserveHandsetsList;
    AppointmentHandsetListAdapter adapter;
    ListView lvHandsets;
    Button selectDeviceBtn;
    boolean isEdit;
    String finalPhoneUrl;

    public static AppointmentHandsetFragment getInstance(boolean isEdit,String fPhoneUrl) {
        AppointmentHandsetFragment fragment = new AppointmentHandsetFragment();
        Bundle b = new Bundle();
        b.putBoolean(ARGS_IS_EDIT, isEdit);
        b.putString(AGRS_FINAL_PHONE_URL , fPhoneUrl);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_appointment_handset, container, false);

        // Read here, so both fields are set before onResume first calls getData.
        isEdit = getArguments().getBoolean(ARGS_IS_EDIT);
        finalPhoneUrl = getArguments().getString(AGRS_FINAL_PHONE_URL);

        initViews(contentView);

        AnalyticTracker.trackByScreenName(getActivity(),"More - Book appointment - Select handset");

        return contentView;
    }

    /**
     * Loads the handsets for the edit flag, caches them and binds them to the list. Failures go to
     * this fragment as the fail listener.
     */
    private void getData() {
        showProgressDialog();

        AppointmentService.handsetList(isEdit).setSuccessListener(new IService.OnSuccessListener<ArrayList<ReserveHandset>>() {
            @Override
            public void onSuccess(ArrayList<ReserveHandset> result) {
                hideProgressDialog();
                reserveHandsetsList = result;
                showData();
            }
        }).setFailListener(this).execute();
    }

    private void initViews(View v) {
        lvHandsets = (ListView) v.findViewById(R.id.lvHandsets);
        lvHandsets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on rows whose availability equals "Sold Out", ignoring case, are dropped.
                // Availability is read from the adapter by position, while the handset itself
                // comes from the row's view holder.
                if (!adapter.getItem(position).getAvailabilityStatus().equalsIgnoreCase("Sold Out")) {

                    AppointmentHandsetListAdapter.ViewHolder holder = (AppointmentHandsetListAdapter.ViewHolder) view.getTag();
                    ReserveHandset item = holder.handset;

                    AnalyticTracker.trackByEventName(getActivity(),"Selected ["+item.getName()+"]","More - Book appointment - Select handset","item_click");

                    // Arguments are service number 1, the row label, then the handset's name,
                    // stock code and memory size.
                    SelectedService selService = new SelectedService(1,"Handset Reserved",item.getName(),item.getStockCode(),item.getMemorySize());
                    selService.setImageUrl(finalPhoneUrl);
                    GlobalVariables.updateSelServiceList(1,selService);
                    proceed(item.getStockCode(), view);
                }
            }
        });
        // Kept so that proceed can tell a button click from a list row by comparing the view
        // identity.
        selectDeviceBtn = (Button) v.findViewById(R.id.btnContinueWithout);
        v.findViewById(R.id.btnContinueWithout).setOnClickListener(mContinueWithoutReservationClickListener);
    }

    private View.OnClickListener mContinueWithoutReservationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticTracker.trackByEventName(getActivity(),"continue button tapped","More - Book appointment - Select handset","button_press");

            // Opting out stores the no-reservation text with empty stock code and memory, and then
            // looks up stores for an empty stock code.
            SelectedService selService = new SelectedService(1,"Handset Reserved",getString(R.string.no_handset_res),"","");
            selService.setImageUrl(finalPhoneUrl);
            GlobalVariables.updateSelServiceList(1,selService);
            proceed("", v);
        }
    };

    private void showData() {
        lvHandsets.setVisibility(View.VISIBLE);
        adapter = new AppointmentHandsetListAdapter(getActivity(), reserveHandsetsList);
        lvHandsets.setAdapter(adapter);
    }

    /**
     * A click on the continue button needs the user to press OK in a message dialog before stores
     * load. That dialog has no cancel button, so dismissing it loads nothing. A list row goes
     * straight to proceedToStore.
     */
    private void proceed(final String stockCode,final View v) {

        if (v == selectDeviceBtn) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
            alertBuilder.setMessage(R.string.desc_msg);
            alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    proceedToStore(stockCode);
                }
            });
            alertBuilder.create().show();
        } else { //from list view
            proceedToStore(stockCode);
        }
    }

    /**
     * Requests stores with the edit flag false and opens the store screen with the mobile flag
     * true and the same stock code.
     */
    private void proceedToStore(String stockCode) {
        showProgressDialog();

        AppointmentService.storeList(stockCode, false).setSuccessListener(new IService.OnSuccessListener<ArrayList<ChooseStoreCategory>>() {
            @Override
            public void onSuccess(ArrayList<ChooseStoreCategory> result) {
                hideProgressDialog();
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).switchFragment(AppointmentStoreFragment.getInstance(result, true, stockCode), true);

                }
            }
        }).setFailListener(this).execute();
    }

    @Override
    public void onResume() {
        super.onResume();

        setActionBarTitle("Reserve a Device");
        // Fetches only while nothing is cached. After returning from a later screen, showData
        // builds a new adapter over the kept list instead of calling the service again.
        if (reserveHandsetsList == null) {
            getData();
        } else {
            showData();
        }
    }
}
