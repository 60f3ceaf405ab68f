/*
 * Bundles sort rules, message groups and an optional maintenance notice into one Parcelable.
 * writeToParcel hands each InboxSorting and InboxSettings element to its own writeToParcel through
 * writeTypedList, and the notice through writeParcelable. The Parcel constructor rebuilds them in
 * the same order with each type's CREATOR.
 */
package com.fennofen.mysingtel.domain.inbox;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennofen.mysingtel.domain.maintenance.MaintenanceMsg;

import java.util.ArrayList;

public class InboxMessageGroup implements Parcelable {

    private ArrayList<InboxSorting> sorting;
    private ArrayList<InboxSettings> messages;
    private MaintenanceMsg maintenancemsg;

    /**
     * A list written as null comes back null from createTypedArrayList, not empty, so getSorting
     * and getMessages can return null.
     */
    protected InboxMessageGroup(Parcel in) {
        sorting = in.createTypedArrayList(InboxSorting.CREATOR);
        messages = in.createTypedArrayList(InboxSettings.CREATOR);
        maintenancemsg = in.readParcelable(MaintenanceMsg.class.getClassLoader());
    }

    public static final Creator<InboxMessageGroup> CREATOR = new Creator<InboxMessageGroup>() {
        @Override
        public InboxMessageGroup createFromParcel(Parcel in) {
            return new InboxMessageGroup(in);
        }

        @Override
        public InboxMessageGroup[] newArray(int size) {
            return new InboxMessageGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(sorting);
        dest.writeTypedList(messages);
        // writeParcelable stores the class name before the content, which is why the reader passes
        // MaintenanceMsg's class loader. A null notice round-trips as null.
        dest.writeParcelable(maintenancemsg, flags);
    }

    public ArrayList<InboxSorting> getSorting() {
        return sorting;
    }

    public void setSorting(ArrayList<InboxSorting> sorting) {
        this.sorting = sorting;
    }

    public ArrayList<InboxSettings> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<InboxSettings> messages) {
        this.messages = messages;
    }

    public MaintenanceMsg getMaintenancemsg() {
        return maintenancemsg;
    }

    public void setMaintenancemsg(MaintenanceMsg maintenancemsg) {
        this.maintenancemsg = maintenancemsg;
    }
}
