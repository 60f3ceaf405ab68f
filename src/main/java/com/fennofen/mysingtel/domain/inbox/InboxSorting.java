/*
 * Holds one sort rule, an int sequence number plus field and order strings, and carries it through
 * a Parcel; the class has no getters or setters.
 */
package com.fennofen.mysingtel.domain.inbox;

import android.os.Parcel;
import android.os.Parcelable;

public class InboxSorting implements Parcelable {

    private int sequences;
    private String field;
    private String order;

    public InboxSorting(Parcel in) {
        // The int comes first, then the two strings, mirroring writeToParcel.
        this.sequences = in.readInt();
        this.field = in.readString();
        this.order = in.readString();
    }

    public static final Creator<InboxSorting> CREATOR = new Creator<InboxSorting>() {
        @Override
        public InboxSorting createFromParcel(Parcel source) {
            return new InboxSorting(source);
        }

        @Override
        public InboxSorting[] newArray(int size) {
            return new InboxSorting[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sequences);
        dest.writeString(field);
        dest.writeString(order);
    }
}
