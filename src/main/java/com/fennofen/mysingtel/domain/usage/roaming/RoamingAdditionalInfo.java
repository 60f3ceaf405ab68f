/*
 * Carries the extra details of a roaming plan, mapped from lower-case JSON keys: foreign-date
 * rules, a confirmation message, a list of SubscribeOnBehalf entries, a plan type and an option
 * code. writeToParcel and the Parcel constructor share one field order, with planType first. That
 * order differs from the declaration order, so the two methods must be edited together.
 */
package com.fennofen.mysingtel.domain.usage.roaming;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RoamingAdditionalInfo implements Parcelable {

    @SerializedName("foreigndate")
    private RoamingForeignDate foreignDate;
    @SerializedName("confirmationmessage")
    private
    String confirmationMessage;

    @SerializedName("subscribeonbehalflist")
    private ArrayList<SubscribeOnBehalf> subscribeOnBehalfList;
    @SerializedName("planType")
    private String planType;
    @SerializedName("optioncode")
    private String optionCode;


    /**
     * Mirrors writeToParcel: planType, foreignDate, the list, confirmationMessage, then
     * optionCode. A foreignDate or list written as null comes back as null.
     */
    protected RoamingAdditionalInfo(Parcel in) {
        planType = in.readString();
        foreignDate = in.readParcelable(RoamingForeignDate.class.getClassLoader());
        subscribeOnBehalfList = in.createTypedArrayList(SubscribeOnBehalf.CREATOR);
        confirmationMessage = in.readString();
        optionCode = in.readString();
    }

    public ArrayList<SubscribeOnBehalf> getSubscribeOnBehalfList() {
        return subscribeOnBehalfList;
    }

    public void setSubscribeOnBehalfList(ArrayList<SubscribeOnBehalf> subscribeOnBehalfList) {
        this.subscribeOnBehalfList = subscribeOnBehalfList;
    }

    public RoamingForeignDate getForeignDate() {
        return foreignDate;
    }

    public void setForeignDate(RoamingForeignDate foreignDate) {
        this.foreignDate = foreignDate;
    }

    public String getConfirmationMessage() {
        return confirmationMessage;
    }

    public void setConfirmationMessage(String confirmationMessage) {
        this.confirmationMessage = confirmationMessage;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }


    public String getOptionCode() {
        return optionCode;
    }

    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(planType);
        dest.writeParcelable(foreignDate, flags);
        // writeTypedList stores no class names, so it pairs with
        // createTypedArrayList(SubscribeOnBehalf.CREATOR) on read and every element must be a
        // SubscribeOnBehalf. A null list is written as -1.
        dest.writeTypedList(subscribeOnBehalfList);
        dest.writeString(confirmationMessage);
        dest.writeString(optionCode);
    }

    public static final Creator<RoamingAdditionalInfo> CREATOR = new Creator<RoamingAdditionalInfo>() {
        @Override
        public RoamingAdditionalInfo createFromParcel(Parcel in) {
            return new RoamingAdditionalInfo(in);
        }

        @Override
        public RoamingAdditionalInfo[] newArray(int size) {
            return new RoamingAdditionalInfo[size];
        }
    };
}
