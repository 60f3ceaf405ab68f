/*
 * Groups a maintenance summary with a list of detail entries and passes both through a Parcel. The
 * only constructor reads a Parcel, so instances come from CREATOR and are then changed with
 * setters. The summary is parcelled first, with its class name, and the details follow as a typed
 * list rebuilt by MaintenanceDetails.CREATOR.
 */
package com.fennofen.mysingtel.domain.maintenance;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MaintenanceMsg implements Parcelable {

    private MaintenanceSummary summary;
    private ArrayList<MaintenanceDetails> details;

    public MaintenanceSummary getSummary() {
        return summary;
    }

    public void setSummary(MaintenanceSummary summary) {
        this.summary = summary;
    }

    public ArrayList<MaintenanceDetails> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<MaintenanceDetails> details) {
        this.details = details;
    }

    private MaintenanceMsg(Parcel in) {
        // Needs MaintenanceSummary's class loader because writeParcelable stored the class name. A
        // null summary reads back as null.
        summary = in.readParcelable(MaintenanceSummary.class.getClassLoader());
        details = in.createTypedArrayList(MaintenanceDetails.CREATOR);
    }

    public static final Creator<MaintenanceMsg> CREATOR = new Creator<MaintenanceMsg>() {
        @Override
        public MaintenanceMsg createFromParcel(Parcel source) {
            return new MaintenanceMsg(source);
        }

        @Override
        public MaintenanceMsg[] newArray(int size) {
            return new MaintenanceMsg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(summary, flags);
        dest.writeTypedList(details);
    }
}
