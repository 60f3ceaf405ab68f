package com.evdedex.lpappointmentscheduler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evdedex.lpappointmentscheduler.R;

/** View binding of layout lp_appointment_calendar_week_layout (as the build's view binding would generate it). */
public final class LpAppointmentCalendarWeekLayoutBinding {

    private final LinearLayout rootView;
    public final LinearLayout weekDaysLayout;

    private LpAppointmentCalendarWeekLayoutBinding(LinearLayout rootView) {
        this.rootView = rootView;
        weekDaysLayout = rootView.findViewById(R.id.weekDaysLayout);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LpAppointmentCalendarWeekLayoutBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.lp_appointment_calendar_week_layout, null, false));
    }

    public static LpAppointmentCalendarWeekLayoutBinding bind(View rootView) {
        return new LpAppointmentCalendarWeekLayoutBinding((LinearLayout) rootView);
    }
}
