/*
 * First booking screen: it lists the options in the BookAppointment passed to getInstance and, on
 * a tap, fetches the data for the next step. A tap shows a progress dialog, saves the row's type
 * in GlobalVariables, and branches on that type. "newservice" requests service types, and any
 * other type requests recontract services for that type. On success each branch hides the dialog
 * and pushes the matching service fragment with the row's key, its type and the fetched list.
 * Failures go to this fragment, which a supertype makes usable as the fail listener.
 */
package com.fennofen.mysingtel.ui.fragments.more.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.more.appointment.BookAppointment;
import com.fennofen.mysingtel.domain.more.appointment.RecontractService;
import com.fennofen.mysingtel.domain.more.appointment.ServiceType;
import com.fennofen.mysingtel.service.AppointmentService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.ArrayList;

/**
 * User selects whether they want to get a new service or a recontract.
 * API call made onItemClick
 */
public class AppointmentWantFragment extends BaseAppointmentFragment {

    ListView lvWant;
    BookAppointment bookAppnt;

    private static final String ARGS_APPOINTMENT = "args_appointment";

    public static AppointmentWantFragment getInstance(BookAppointment bookAppnt) {
        AppointmentWantFragment fragment = new AppointmentWantFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGS_APPOINTMENT, bookAppnt);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointment_want, container, false);
        initViews(view);
        // The arguments are read after initViews but before showData. showData needs bookAppnt
        // set, while the click listener only reads it when a row is tapped.
        bookAppnt = (BookAppointment) getArguments().getSerializable(ARGS_APPOINTMENT);
        showData();
        AnalyticTracker.trackByScreenName(getActivity(), "More - Book appointment - Get started");
        return view;
    }

    private void showData() {
        // ArrayAdapter fills each item_standard row from the item's toString, so
        // BookAppointment.Result decides the text of each row.
        ArrayAdapter<BookAppointment.Result> adapter =
                new ArrayAdapter<BookAppointment.Result>(getActivity(),
                        R.layout.item_standard, bookAppnt.getResult());
        lvWant.setAdapter(adapter);
    }

    private void initViews(View v) {
        lvWant = (ListView) v.findViewById(R.id.lvWant);
        lvWant.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showProgressDialog();
                // position indexes the same getResult() list the adapter was built from, so rows
                // and results line up one to one.
                BookAppointment.Result serviceSelected = bookAppnt.getResult().get(position);
                GlobalVariables.setServiceType(serviceSelected.getType());
                // The check is an exact, case-sensitive match on "newservice"; any other value
                // falls through to the recontract request.
                if (serviceSelected.getType().equals("newservice")) {
                    AnalyticTracker.trackByEventName(getActivity(), "new fennofen service button tapped", "More - Book appointment - Get started", "button_press");
                    getNewServiceData(serviceSelected);
                } else {
                    AnalyticTracker.trackByEventName(getActivity(), "recontract button tapped", "More - Book appointment - Get started", "button_press");
                    getRecontractServiceData(serviceSelected);
                }
            }
        });
    }

    private void getRecontractServiceData(final BookAppointment.Result serviceSelected) {
        // The recontract request passes the row's own type, whereas getNewServiceData always sends
        // the fixed "newservice" string.
        AppointmentService.recontractServiceList(serviceSelected.getType())
                .setSuccessListener(new IService.OnSuccessListener<ArrayList<RecontractService>>() {
                    @Override
                    public void onSuccess(ArrayList<RecontractService> result) {
                        // The dialog is hidden before the activity check, so it closes even when
                        // the activity is not a MainActivity and no navigation happens.
                        hideProgressDialog();
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).switchFragment(AppointmentRecontractServiceFragment
                                    .getInstance(serviceSelected.getKey(),
                                            serviceSelected.getType(), result), true);
                        }
                    }
                }).setFailListener(this).execute();
    }

    private void getNewServiceData(final BookAppointment.Result serviceSelected) {

        // The service type list is fetched with the literal "newservice". The row's key and type
        // are still passed on so the next screen can set its title and header texts.
        AppointmentService.serviceType("newservice")
                .setSuccessListener(new IService.OnSuccessListener<ArrayList<ServiceType>>() {
                    @Override
                    public void onSuccess(ArrayList<ServiceType> result) {
                        hideProgressDialog();
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).switchFragment(AppointmentNewServiceFragment
                                    .getInstance(serviceSelected.getKey(),
                                            serviceSelected.getType(), result), true);
                        }
                    }
                }).setFailListener(this).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle("Appointment");
    }
}
