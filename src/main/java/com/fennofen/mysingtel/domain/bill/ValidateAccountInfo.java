/*
 * Describes one account's validation result: whether the account status is valid, whether the
 * amount is an overpayment, and the balance, name, payment amount and account number. All amounts
 * are kept as Strings. Gson fills it from the key on each field, and EZPayAccount holds a list of
 * these records. The two booleans travel through a Parcel as bytes ahead of the four strings.
 */
package com.fennofen.mysingtel.domain.bill;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ValidateAccountInfo implements Parcelable {

    @SerializedName("isoverpayment")
    private boolean isOverPayment;

    @SerializedName("isvalidaccountstatus")
    private boolean isValidateAccntStatus;

    /**
     * Kept as a String, although BillSummary maps the same "balanceamount" key to a double.
     */
    @SerializedName("balanceamount")
    private String balanceAmt;

    @SerializedName("accountname")
    private String accntName;

    @SerializedName("paymentamount")
    private String paymentAmt;

    @SerializedName("accountnumber")
    private String accntNumber;

    private ValidateAccountInfo(Parcel in) {
        isOverPayment = (in.readByte()==(byte)1);
        // Each boolean is true only when its byte is exactly 1. The overpayment flag must be read
        // before the status flag because writeToParcel writes them in that order.
        isValidateAccntStatus = (in.readByte()==(byte)1);
        balanceAmt = in.readString();
        accntName = in.readString();
        paymentAmt = in.readString();
        accntNumber = in.readString();
    }

    /**
     * Leaves both flags false and all strings null until setters or Gson fill them.
     */
    public ValidateAccountInfo() {

    }

    public void setIsOverPayment(boolean isOverPayment) {
        this.isOverPayment = isOverPayment;
    }

    public boolean isOverPayment() {
        return isOverPayment;
    }

    /**
     * Returns the value parsed from "isvalidaccountstatus", under a getter name that differs from
     * the field's name.
     */
    public boolean getAccountStatus() {
        return isValidateAccntStatus;
    }

    public void setAccountStatus(boolean isValidateAccntStatus) {
        this.isValidateAccntStatus = isValidateAccntStatus;
    }

    public String getBalanceAmt() {
        return balanceAmt;
    }

    public void setBalanceAmt(String balanceAmt) {
        this.balanceAmt = balanceAmt;
    }

    public String getAccntName() {
        return accntName;
    }

    public void setAccntName(String accntName) {
        this.accntName = accntName;
    }

    public String getPaymentAmt() {
        return paymentAmt;
    }

    public void setPaymentAmt(String paymentAmt) {
        this.paymentAmt = paymentAmt;
    }

    public String getAccntNumber() {
        return accntNumber;
    }

    public void setAccntNumber(String accntNumber) {
        this.accntNumber = accntNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte)(isOverPayment ? 1:0));
        dest.writeByte((byte)(isValidateAccntStatus ? 1:0));
        dest.writeString(balanceAmt);
        dest.writeString(accntName);
        dest.writeString(paymentAmt);
        dest.writeString(accntNumber);
    }

    public static final Parcelable.Creator<ValidateAccountInfo> CREATOR = new Parcelable.Creator<ValidateAccountInfo>() {
        @Override
        public ValidateAccountInfo createFromParcel(Parcel in) {
            return new ValidateAccountInfo(in);
        }

        @Override
        public ValidateAccountInfo[] newArray(int size) {
            return new ValidateAccountInfo[size];
        }
    };
}
