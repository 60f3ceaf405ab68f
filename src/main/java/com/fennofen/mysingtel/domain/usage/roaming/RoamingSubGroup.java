/*
 * Models one node of a roaming subgroup tree: an id, a description, the plans in this node, and
 * nested child subgroups of the same type. Gson maps the JSON keys subgroupitems and
 * childsubgroups onto the two lists. The Parcelable methods copy the whole tree, recursing through
 * CREATOR for the children.
 */
package com.fennofen.mysingtel.domain.usage.roaming;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoamingSubGroup implements Parcelable {
    @SerializedName("subgroupitems")
    private List<RoamingPlan> plansList;
    @SerializedName("childsubgroups")
    private List<RoamingSubGroup> child;
    private String description;
    private String subgroupid;

    /**
     * Leaves plansList null; only the id, the description and the children are set here.
     */
    public RoamingSubGroup(String subgroupid, String description, List<RoamingSubGroup> child){
        this.subgroupid = subgroupid;
        this.description = description;
        this.child = child;
    }


    /**
     * Reads the lists and strings in the order writeToParcel writes them. A null list written with
     * writeTypedList comes back as null rather than empty.
     */
    protected RoamingSubGroup(Parcel in) {
        plansList = in.createTypedArrayList(RoamingPlan.CREATOR);
        // Uses this class's own CREATOR, so each child and all its descendants are rebuilt
        // recursively.
        child = in.createTypedArrayList(CREATOR);
        description = in.readString();
        subgroupid = in.readString();
    }

    public List<RoamingPlan> getPlansList() {
        return plansList;
    }

    public void setPlansList(List<RoamingPlan> plansList) {
        this.plansList = plansList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubgroupid() {
        return subgroupid;
    }

    public void setSubgroupid(String subgroupid) {
        this.subgroupid = subgroupid;
    }

    public List<RoamingSubGroup> getChild() {
        return child;
    }

    public void setChild(List<RoamingSubGroup> child) {
        this.child = child;
    }

    public static final Creator<RoamingSubGroup> CREATOR = new Creator<RoamingSubGroup>() {
        @Override
        public RoamingSubGroup createFromParcel(Parcel in) {
            return new RoamingSubGroup(in);
        }

        @Override
        public RoamingSubGroup[] newArray(int size) {
            return new RoamingSubGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(plansList);
        // A null child list is written as a marker, so leaf nodes without children survive the
        // round trip.
        dest.writeTypedList(child);
        dest.writeString(description);
        dest.writeString(subgroupid);
    }
}
