/*
 * Lets the user pick a time slot for an appointment date and records that pick. The getInstance
 * arguments carry three things: the list of ChooseAppointment days shown as expandable groups, a
 * mobile flag that is only passed on to the confirmation step, and an optional date to open first.
 * onCreateView reads them, wires the listeners, then fills the list, so the expand listener is
 * already in place when showData expands a group. Tapping a child stores date and time in the
 * shared GlobalVariables selection list and moves on to AppointmentConfirmFragment.
 * lastExpandedPosition keeps at most one group open at a time.
 */
package com.fennofen.mysingtel.ui.fragments.more.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.more.appointment.ChooseAppointment;
import com.fennofen.mysingtel.domain.more.appointment.SelectedService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.AppointmentTimeListAdapter;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.ArrayList;

/**
 * Select the time on a date
 */

public class AppointmentTimeFragment extends BaseAppointmentFragment {

    ExpandableListView lvTime;
    AppointmentTimeListAdapter adapter;
    ArrayList<ChooseAppointment> appointmentArrayList;
    boolean isMobile;
    String selectedDate;

    private static final String ARGS_APPOINTMENT = "args_appointment";
    private static final String ARGS_MOBILE = "args_mobile";
    private static final String ARGS_SELECTED_DATE = "args_selected_date";
    /**
     * -1 means no group has been expanded yet, so the expand listener has nothing to collapse.
     */
    private int lastExpandedPosition = -1;

    public static AppointmentTimeFragment getInstance(ArrayList<ChooseAppointment> appointmentArrayList
            , boolean isMobile, String date) {
        AppointmentTimeFragment fragment = new AppointmentTimeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGS_APPOINTMENT, appointmentArrayList);
        args.putBoolean(ARGS_MOBILE, isMobile);
        args.putString(ARGS_SELECTED_DATE, date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointment_time, container, false);
        // The cast is unchecked; it matches the ArrayList that getInstance stored as Serializable
        // under the same key.
        appointmentArrayList = (ArrayList<ChooseAppointment>) getArguments().getSerializable(ARGS_APPOINTMENT);
        isMobile = getArguments().getBoolean(ARGS_MOBILE);
        selectedDate = getArguments().getString(ARGS_SELECTED_DATE);
        initViews(view);
        showData();
        AnalyticTracker.trackByScreenName(getActivity(), "More - Book appointment - Select time slot");
        return view;
    }

    private void initViews(View v) {
        lvTime = (ExpandableListView) v.findViewById(R.id.lvTime);
        lvTime.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The child view's tag must be the adapter's ChildViewHolder, since its date, time
                // and dayType fields supply everything saved below.
                AppointmentTimeListAdapter.ChildViewHolder childHolder =
                        (AppointmentTimeListAdapter.ChildViewHolder) v.getTag();
                AnalyticTracker.trackByEventName(getActivity(), "Selected Date[" +childHolder.date+ "]: Time [" +
                        childHolder.time+ "]", "More - Book appointment - Select time slot", "item_click");
                // The numbers 3 and 4 are used twice: as the first argument of each
                // SelectedService and as the index passed to updateSelServiceList. The date entry
                // also carries dayType as its tag.
                SelectedService selectedDate = new SelectedService(3, "Date", childHolder.date);
                selectedDate.setTag(childHolder.dayType);
                SelectedService selectedTime = new SelectedService(4, "Timeslot", childHolder.time);
                GlobalVariables.updateSelServiceList(3, selectedDate);
                GlobalVariables.updateSelServiceList(4, selectedTime);
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity())
                            .switchFragment(AppointmentConfirmFragment.getInstance(isMobile), true);
                }
                // Returning true tells the list the click was handled.
                return true;
            }
        });

        lvTime.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // For example, with group 2 open, expanding group 5 collapses 2 and stores 5.
                // Expanding group 5 again skips the collapse because the positions match.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    lvTime.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
    }

    private void showData() {
        // The adapter is kept on the fragment, so a re-created view reuses it rather than building
        // a new one.
        if (adapter == null) {
            adapter = new AppointmentTimeListAdapter(appointmentArrayList,getActivity());
        }
        lvTime.setAdapter(adapter);

        // Only the first day whose date equals selectedDate, ignoring case, is expanded. With an
        // empty selectedDate or no match, every group stays collapsed. expandGroup also fires the
        // expand listener set in initViews, so lastExpandedPosition becomes that group's index.
        if (!StringUtility.isEmptyString(selectedDate)) {
            for(int i = 0; i < appointmentArrayList.size(); i++) {
                if (appointmentArrayList.get(i).getDate().equalsIgnoreCase(selectedDate)) {
                    lvTime.expandGroup(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle("Appointment Slot");
    }
}
