/*
 * Models one billing account's summary as delivered by Gson: account identity, address title and
 * text, balance, last payment, current bill and a list of BillHistory entries. It also carries an
 * isChecked selection flag that has no SerializedName key and is changed through setCheckedState.
 * As a Parcelable, the private constructor reads sixteen values in exactly the order writeToParcel
 * writes them. The boolean travels as a byte, and histories travels as a nested list of Parcelable
 * BillHistory objects.
 */
package com.fennofen.mysingtel.domain.bill;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BillSummary implements Parcelable {

    @SerializedName("title") private String title;
    @SerializedName("accountnumber") private String accountNumber;
    @SerializedName("billingaddresstitle") private String billAddressTitle;
    @SerializedName("billingaddress") private String billAddress;
    /**
     * Not annotated for JSON. It is kept in the parcel as one byte, so a selection survives
     * parcelling.
     */
    private boolean isChecked;
    /**
     * Held as a double, whereas lastPaymentAmount is kept as a String. Its unit arrives separately
     * in paymentUnit from the "balanceamountunit" key.
     */
    @SerializedName("balanceamount") private double balanceAmount;
    @SerializedName("accountname") private String accountName;
    @SerializedName("balanceamountunit") private String paymentUnit;
    @SerializedName("currentbillId") private String currentBillID;
    @SerializedName("lastpaymentdate") private String lastPaymentDate;
    @SerializedName("subscribesvc") private String subScribeSvc;
    @SerializedName("duedate") private String dueDate;
    @SerializedName("lastpaymentamt") private String lastPaymentAmount;
    @SerializedName("currentbilldate") private String currentBillDate;
    /**
     * Unlike its neighbours, this field has no SerializedName annotation, so it is not tied to an
     * explicit JSON key. setHistories stores the given list itself, not a copy.
     */
    private ArrayList<BillHistory> histories;
    @SerializedName("lastpaymentdesc") private String lastPaymentDesc;

    private BillSummary(Parcel in) {
        title = in.readString();
        accountNumber = in.readString();
        billAddressTitle = in.readString();
        billAddress = in.readString();
        // Only a byte equal to 1 gives true, matching writeToParcel, which writes 1 or 0.
        isChecked = (in.readByte()==(byte)1);
        balanceAmount = in.readDouble();
        accountName = in.readString();
        paymentUnit = in.readString();
        currentBillID = in.readString();
        lastPaymentDate = in.readString();
        subScribeSvc = in.readString();
        dueDate = in.readString();
        lastPaymentAmount = in.readString();
        currentBillDate = in.readString();
        // readArrayList creates the list and loads each BillHistory with that class's loader, so
        // the Parcelable entries can find their CREATOR. It must stay after currentBillDate and
        // before lastPaymentDesc, as in writeToParcel.
        histories = in.readArrayList(BillHistory.class.getClassLoader());
        lastPaymentDesc = in.readString();
    }

    /**
     * Public no-arg constructor for code that builds a summary itself. Setting isChecked to false
     * only restates the field default; every other field starts as null or 0.0.
     */
    public BillSummary() {
        isChecked = false;
    }

    /**
     * The only way to change the selection flag; isChecked reads it back.
     */
    public void setCheckedState(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(accountNumber);
        dest.writeString(billAddressTitle);
        dest.writeString(billAddress);
        dest.writeByte((byte)(isChecked ? 1:0));
        dest.writeDouble(balanceAmount);
        dest.writeString(accountName);
        dest.writeString(paymentUnit);
        dest.writeString(currentBillID);
        dest.writeString(lastPaymentDate);
        dest.writeString(subScribeSvc);
        dest.writeString(dueDate);
        dest.writeString(lastPaymentAmount);
        dest.writeString(currentBillDate);
        // writeList writes the size and then each BillHistory through its own parcelling, so the
        // history entries must stay Parcelable.
        dest.writeList(histories);
        dest.writeString(lastPaymentDesc);
    }

    public static final Parcelable.Creator<BillSummary> CREATOR = new Parcelable.Creator<BillSummary>() {
        @Override
        public BillSummary createFromParcel(Parcel in) {
            return new BillSummary(in);
        }

        @Override
        public BillSummary[] newArray(int size) {
            return new BillSummary[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getBillAddressTitle() {
        return billAddressTitle;
    }

    public void setBillAddressTitle(String billAddressTitle) {
        this.billAddressTitle = billAddressTitle;
    }

    public String getBillAddress() {
        return billAddress;
    }

    public void setBillAddress(String billAddress) {
        this.billAddress = billAddress;
    }

    public double getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(double balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getPaymentUnit() {
        return paymentUnit;
    }

    public void setPaymentUnit(String paymentUnit) {
        this.paymentUnit = paymentUnit;
    }

    public String getCurrentBillID() {
        return currentBillID;
    }

    public void setCurrentBillID(String currentBillID) {
        this.currentBillID = currentBillID;
    }

    public String getLastPaymentDate() {
        return lastPaymentDate;
    }

    public void setLastPaymentDate(String lastPaymentDate) {
        this.lastPaymentDate = lastPaymentDate;
    }

    public String getSubScribeSvc() {
        return subScribeSvc;
    }

    public void setSubScribeSvc(String subScribeSvc) {
        this.subScribeSvc = subScribeSvc;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getLastPaymentAmount() {
        return lastPaymentAmount;
    }

    public void setLastPaymentAmount(String lastPaymentAmount) {
        this.lastPaymentAmount = lastPaymentAmount;
    }

    public String getCurrentBillDate() {
        return currentBillDate;
    }

    public void setCurrentBillDate(String currentBillDate) {
        this.currentBillDate = currentBillDate;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this summary.
     */
    public ArrayList<BillHistory> getHistories() {
        return histories;
    }

    public void setHistories(ArrayList<BillHistory> histories) {
        this.histories = histories;
    }

    public String getLastPaymentDesc() {
        return lastPaymentDesc;
    }

    public void setLastPaymentDesc(String lastPaymentDesc) {
        this.lastPaymentDesc = lastPaymentDesc;
    }
}
