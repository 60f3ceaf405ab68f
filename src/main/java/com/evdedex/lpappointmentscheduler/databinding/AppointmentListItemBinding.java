package com.evdedex.lpappointmentscheduler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evdedex.lpappointmentscheduler.R;

/** View binding of layout appointment_list_item (as the build's view binding would generate it). */
public final class AppointmentListItemBinding {

    private final ConstraintLayout rootView;
    public final TextView appointmentDescription;
    public final ImageView appointmentImage;
    public final TextView appointmentTime;
    public final TextView appointmentTitle;

    private AppointmentListItemBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        appointmentDescription = rootView.findViewById(R.id.appointmentDescription);
        appointmentImage = rootView.findViewById(R.id.appointmentImage);
        appointmentTime = rootView.findViewById(R.id.appointmentTime);
        appointmentTitle = rootView.findViewById(R.id.appointmentTitle);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static AppointmentListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.appointment_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AppointmentListItemBinding bind(View rootView) {
        return new AppointmentListItemBinding((ConstraintLayout) rootView);
    }
}
