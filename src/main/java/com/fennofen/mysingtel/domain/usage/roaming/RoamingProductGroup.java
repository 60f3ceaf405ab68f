package com.fennofen.mysingtel.domain.usage.roaming;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The "productGroup" of the roaming plans response: its subgroups, each holding plans and child
 * subgroups.
 */
public class RoamingProductGroup implements Parcelable {

    private List<RoamingSubGroup> subgroups;

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected RoamingProductGroup(Parcel in) {
        subgroups = in.createTypedArrayList(RoamingSubGroup.CREATOR);
    }

    public static final Creator<RoamingProductGroup> CREATOR = new Creator<RoamingProductGroup>() {
        @Override
        public RoamingProductGroup createFromParcel(Parcel in) {
            return new RoamingProductGroup(in);
        }

        @Override
        public RoamingProductGroup[] newArray(int size) {
            return new RoamingProductGroup[size];
        }
    };

    public List<RoamingSubGroup> getSubgroups() {
        return subgroups;
    }

    public void setSubgroups(List<RoamingSubGroup> subgroups) {
        this.subgroups = subgroups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(subgroups);
    }
}
