/*
 * Holds one plan record with account, contact, message and voucher data, filled by Gson from JSON
 * and passed between Android components as a Parcelable. The parcel constructor reads values in
 * exactly the order writeToParcel writes them, because a Parcel stores no field names, so a field
 * added to one must go at the same position in the other. Every field has a plain getter and
 * setter, and the two booleans also have alias accessors that share their field.
 */
package com.fennofen.mysingtel.domain.more.appointment.plan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fennofen.mysingtel.domain.LabelText;

import java.util.ArrayList;

public class MyPlan implements Parcelable {
    /**
     * Android finds this static field by name when unparceling; createFromParcel hands the Parcel
     * to the protected constructor, which consumes values in write order.
     */
    public static final Creator<MyPlan> CREATOR = new Creator<MyPlan>() {
        @Override
        public MyPlan createFromParcel(Parcel in) {
            return new MyPlan(in);
        }

        @Override
        public MyPlan[] newArray(int size) {
            return new MyPlan[size];
        }
    };
    private String serviceTypeId;
    private LabelText newciMessage1;
    private LabelText ciMessage2;
    private String planName;
    private LabelText ciMessage1;
    private String accountNumber;
    private String msisdn;
    private String nric;
    /**
     * These three VASProduct fields are neither written in writeToParcel nor read in the parcel
     * constructor, so they come back null on a copy rebuilt from a Parcel.
     */
    private VASProduct otherVases;
    private VASProduct bundledVases;
    private VASProduct promoVases;
    private String emailId;
    private String message;
    private ArrayList<Voucher> vouchers;
    private LabelText ciMessage3;
    private String displayshoponlineflagurl;
    private boolean byPassReconStatus;
    private boolean isMobile;
    /**
     * Gson reads and writes this field under the JSON key ContractEndDt instead of the field name.
     */
    @SerializedName("ContractEndDt")
    private String contractEndDate;

    /**
     * A null LabelText or string written on the other side reads back as null, and a null voucher
     * list comes back as null rather than as an empty list.
     */
    protected MyPlan(Parcel in) {
        newciMessage1 = in.readParcelable(LabelText.class.getClassLoader());
        ciMessage2 = in.readParcelable(LabelText.class.getClassLoader());
        planName = in.readString();
        ciMessage1 = in.readParcelable(LabelText.class.getClassLoader());
        accountNumber = in.readString();
        msisdn = in.readString();
        nric = in.readString();
        emailId = in.readString();
        message = in.readString();
        serviceTypeId = in.readString();
        vouchers = in.createTypedArrayList(Voucher.CREATOR);
        ciMessage3 = in.readParcelable(LabelText.class.getClassLoader());
        displayshoponlineflagurl = in.readString();
        // Each boolean travels as one byte, and any byte other than 1 reads as false.
        byPassReconStatus = in.readByte() == 1;
        isMobile = in.readByte() == 1;
        contractEndDate = in.readString();
    }

    public String getDisplayshoponlineflagurl() {
        return displayshoponlineflagurl;
    }

    public void setDisplayshoponlineflagurl(String displayshoponlineflagurl) {
        this.displayshoponlineflagurl = displayshoponlineflagurl;
    }

    public LabelText getCiMessage3() {
        return ciMessage3;
    }

    public void setCiMessage3(LabelText ciMessage3) {
        this.ciMessage3 = ciMessage3;
    }

    public LabelText getCiMessage2() {
        return ciMessage2;
    }

    public void setCiMessage2(LabelText ciMessage2) {
        this.ciMessage2 = ciMessage2;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public LabelText getCiMessage1() {
        return ciMessage1;
    }

    public void setCiMessage1(LabelText ciMessage1) {
        this.ciMessage1 = ciMessage1;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getNric() {
        return nric;
    }

    public void setNric(String nric) {
        this.nric = nric;
    }

    public VASProduct getOtherVases() {
        return otherVases;
    }

    public void setOtherVases(VASProduct vases) {
        this.otherVases = vases;
    }

    public VASProduct getBundledVases() {
        return bundledVases;
    }

    public void setBundledVases(VASProduct vases) {
        this.bundledVases = vases;
    }

    public VASProduct getPromoVases() {
        return promoVases;
    }

    public void setPromoVases(VASProduct vases) {
        this.promoVases = vases;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * getByPassReconStatus, isBypassReconStatus and isByPassReconStatus all return the same field,
     * and both setters write it, so a change through one name shows through all of them.
     */
    public boolean getByPassReconStatus() {
        return this.byPassReconStatus;
    }

    public void setByPassReconStatus(boolean byPassReconStatus) {
        this.byPassReconStatus = byPassReconStatus;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }


    /**
     * Unboxes its argument, so passing null throws NullPointerException; a call with a primitive
     * boolean picks the primitive overload below instead.
     */
    public void setIsMobile(Boolean isMobile) {
        this.isMobile = isMobile;
    }

    public boolean isMobile() {
        return isMobile;
    }

    public boolean isBypassReconStatus() {
        return byPassReconStatus;
    }

    public void setIsBypassReconStatus(boolean isBypassReconStatus) {
        this.byPassReconStatus = isBypassReconStatus;
    }

    public void setIsMobile(boolean isMobile) {
        this.isMobile = isMobile;
    }

    public LabelText getNewciMessage1() {
        return newciMessage1;
    }

    public void setNewciMessage1(LabelText newciMessage1) {
        this.newciMessage1 = newciMessage1;
    }

    public ArrayList<Voucher> getVouchers() {
        return vouchers;
    }

    public void setVouchers(ArrayList<Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    public boolean isByPassReconStatus() {
        return byPassReconStatus;
    }

    public String getContractEndDate() {
        return contractEndDate;
    }

    public void setContractEndDate(String contractEndDate) {
        this.contractEndDate = contractEndDate;
    }

    /**
     * Returns 0 because nothing written is flagged as a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Moving, adding or removing one write without the matching read shifts every later value the
     * constructor reads. The flags are passed on to each nested LabelText.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(newciMessage1, flags);
        parcel.writeParcelable(ciMessage2, flags);
        parcel.writeString(planName);
        parcel.writeParcelable(ciMessage1, flags);
        parcel.writeString(accountNumber);
        parcel.writeString(msisdn);
        parcel.writeString(nric);
        parcel.writeString(emailId);
        parcel.writeString(message);
        parcel.writeString(serviceTypeId);
        // Writes a length and then each Voucher, or -1 for a null list, which createTypedArrayList
        // turns back into null.
        parcel.writeTypedList(vouchers);
        parcel.writeParcelable(ciMessage3, flags);
        parcel.writeString(displayshoponlineflagurl);
        parcel.writeByte((byte) (byPassReconStatus ? 1 : 0));
        parcel.writeByte((byte) (isMobile ? 1 : 0));
        parcel.writeString(contractEndDate);
    }
}
