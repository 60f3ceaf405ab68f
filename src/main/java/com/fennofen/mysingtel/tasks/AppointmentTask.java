package com.fennofen.mysingtel.tasks;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Appointment;
import com.fennofen.mysingtel.ui.BookAppointmentActivity;
import com.fennofen.mysingtel.ui.ShowAppointmentActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONObject;

/**
 * The user's store appointment (/amazingrtl/getreservation): the booked one is shown, else a new
 * one is booked.
 */
public class AppointmentTask extends ApiTask {
    public AppointmentTask(Activity activity, Fragment fragment, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... params) {
        return Appointment.showAppointment();
    }

    @Override
    protected void done(JSONObject result) {
        Class<?> screen = result.optBoolean("isShowAppt") ? ShowAppointmentActivity.class : BookAppointmentActivity.class;
        activity.startActivity(new Intent(activity, screen));
    }
}
