/*
 * Holds one prepaid top-up category. Gson fills it from JSON through the @SerializedName keys, and
 * Android Parcels copy it between components through writeToParcel and the Parcel constructor. The
 * category can nest further categories of its own type in socialDataPlans, so one object can carry
 * a tree of plans. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
package com.fennofen.mysingtel.domain.more.topup;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TopupPrepaidCategory implements Parcelable {

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("confirmmessage")
    private String confirmMessage;

    @SerializedName("categoryType")
    private String categoryType;

    @SerializedName("displaymessage")
    private String displayMessage;


    @SerializedName("costtitle")
    private String costTitle;


    @SerializedName("plantitle")
    private String planTitle;


    /**
     * Gson fills this from the "DataPlan" key. An absent key leaves it null, and a null list still
     * survives parceling because writeList marks it as null and readArrayList returns null.
     */
    @SerializedName("DataPlan")
    private ArrayList<TopupProduct> topupList;

    /**
     * Child categories of this same type. Parceling writes each child recursively through its own
     * writeToParcel, so a deep tree costs one nested write per node.
     */
    @SerializedName("prepaidDataPlans")
    private ArrayList<TopupPrepaidCategory> socialDataPlans;

    /**
     * Reads fields in the same sequence writeToParcel writes them: five strings, two lists, then
     * planTitle and costTitle. Adding a field means inserting the matching read and write at the
     * same position in both methods, or every later field shifts.
     */
    public TopupPrepaidCategory(Parcel in) {
        title = in.readString();
        description = in.readString();
        confirmMessage = in.readString();
        categoryType = in.readString();
        displayMessage = in.readString();
        topupList = in.readArrayList(TopupProduct.class.getClassLoader());
        // The class loader lets readArrayList rebuild the nested categories written by writeList.
        socialDataPlans = in.readArrayList(TopupPrepaidCategory.class.getClassLoader());
        // planTitle and costTitle are read last, after both lists, to match their order in
        // writeToParcel; their declaration order in the class is different and does not matter.
        planTitle = in.readString();
        costTitle = in.readString();
    }

    public TopupPrepaidCategory() {

    }

    public String getCostTitle() {
        return costTitle;
    }

    public void setCostTitle(String costTitle) {
        this.costTitle = costTitle;
    }

    public String getPlanTitle() {
        return planTitle;
    }

    public void setPlanTitle(String planTitle) {
        this.planTitle = planTitle;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public void setConfirmMessage(String cnfrimMessage) {
        this.confirmMessage = cnfrimMessage;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setDispalyMessage(String dispalyMessage) {
        this.displayMessage = dispalyMessage;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel; it delegates to the
     * Parcel constructor.
     */
    public static final Creator<TopupPrepaidCategory> CREATOR = new Creator<TopupPrepaidCategory>() {
        @Override
        public TopupPrepaidCategory createFromParcel(Parcel in) {
            return new TopupPrepaidCategory(in);
        }

        @Override
        public TopupPrepaidCategory[] newArray(int size) {
            return new TopupPrepaidCategory[size];
        }
    };

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(confirmMessage);
        dest.writeString(categoryType);
        dest.writeString(displayMessage);
        dest.writeList(topupList);
        dest.writeList(socialDataPlans);
        dest.writeString(planTitle);
        dest.writeString(costTitle);
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this category.
     */
    public ArrayList<TopupProduct> getTopupProductList() {
        return topupList;
    }

    public void setTopupProductList(ArrayList<TopupProduct> topupList) {
        this.topupList = topupList;
    }

    public ArrayList<TopupPrepaidCategory> getSocialDataPlans() {
        return socialDataPlans;
    }

    public void setSocialDataPlans(ArrayList<TopupPrepaidCategory> socialDataPlans) {
        this.socialDataPlans = socialDataPlans;
    }
}
