/*
 * Groups a list of AddOnBundle items under a sub-group id and description, mapped from JSON by
 * Gson. It is Parcelable: the list is written first, then the description, then the id. The
 * constructor reads them back in that same order.
 */
package com.fennofen.mysingtel.domain.addon;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AddOnBundleGroup implements Parcelable {
    @SerializedName("subgroupitems")
    private ArrayList<AddOnBundle> addOnBundles;
    @SerializedName("description")
    private String description;
    @SerializedName("subgroupid")
    private String subGroupId;

    protected AddOnBundleGroup(Parcel in) {
        // AddOnBundle.CREATOR rebuilds each element. A null list comes back as null.
        addOnBundles = in.createTypedArrayList(AddOnBundle.CREATOR);
        description = in.readString();
        subGroupId = in.readString();
    }

    public static final Creator<AddOnBundleGroup> CREATOR = new Creator<AddOnBundleGroup>() {
        @Override
        public AddOnBundleGroup createFromParcel(Parcel in) {
            return new AddOnBundleGroup(in);
        }

        @Override
        public AddOnBundleGroup[] newArray(int size) {
            return new AddOnBundleGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the parcel constructor. Any change here shifts the two
        // string reads.
        dest.writeTypedList(addOnBundles);
        dest.writeString(description);
        dest.writeString(subGroupId);
    }

    public ArrayList<AddOnBundle> getAddOnBundles() {
        return addOnBundles;
    }

    public void setAddOnBundles(ArrayList<AddOnBundle> addOnBundles) {
        this.addOnBundles = addOnBundles;
    }

    public String getSubGroupId() {
        return subGroupId;
    }

    public void setSubGroupId(String subGroupId) {
        this.subGroupId = subGroupId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
