package com.evdedex.lpappointmentscheduler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.lpappointmentscheduler.R;
import com.evdedex.lpappointmentscheduler.views.LPAppointmentWeekView;

/** View binding of layout appointment_scheduler_fragment (as the build's view binding would generate it). */
public final class AppointmentSchedulerFragmentBinding {

    private final LinearLayout rootView;
    public final RecyclerView appointmentList;
    public final LPAppointmentWeekView appointmentWeekView;
    public final Button buttonConfirm;
    public final ImageView closeButton;
    public final TextView headerDate;
    public final TextView headerTitle;
    public final TextView weekDateView;

    private AppointmentSchedulerFragmentBinding(LinearLayout rootView) {
        this.rootView = rootView;
        appointmentList = rootView.findViewById(R.id.appointmentList);
        appointmentWeekView = rootView.findViewById(R.id.appointmentWeekView);
        buttonConfirm = rootView.findViewById(R.id.buttonConfirm);
        closeButton = rootView.findViewById(R.id.closeButton);
        headerDate = rootView.findViewById(R.id.headerDate);
        headerTitle = rootView.findViewById(R.id.headerTitle);
        weekDateView = rootView.findViewById(R.id.weekDateView);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static AppointmentSchedulerFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.appointment_scheduler_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AppointmentSchedulerFragmentBinding bind(View rootView) {
        return new AppointmentSchedulerFragmentBinding((LinearLayout) rootView);
    }
}
