/*
 * Holds a payment total with its unit, a validation message and a list of per-account
 * ValidateAccountInfo records, filled by Gson from keys such as "validateaccounts". It parcels
 * three strings and then the list, and the private constructor reads them back in that same order.
 */
package com.fennofen.mysingtel.domain.bill;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EZPayAccount implements Parcelable {

    @SerializedName("totalpaymentamount") private String totalPaymentAmt;

    @SerializedName("validateaccountsmessage")
    private String validateAccntsMsg;

    @SerializedName("paymentamountunit")
    private String paymentUnit;

    @SerializedName("validateaccounts")
    private ArrayList<ValidateAccountInfo> accntInfoList;

    private EZPayAccount(Parcel in) {
        totalPaymentAmt = in.readString();
        validateAccntsMsg = in.readString();
        paymentUnit = in.readString();
        // The list is created before readList fills it. An unparcelled EZPayAccount therefore
        // always has a non-null list, which is empty if no entries were read. Passing
        // ValidateAccountInfo's loader lets each entry be rebuilt through its CREATOR.
        accntInfoList = new ArrayList<>();
        in.readList(accntInfoList, ValidateAccountInfo.class.getClassLoader());
    }

    public String getTotalPaymentAmt() {
        return totalPaymentAmt;
    }

    public void setTotalPaymentAmt(String totalPaymentAmt) {
        this.totalPaymentAmt = totalPaymentAmt;
    }

    public String getValidateAccntsMsg() {
        return validateAccntsMsg;
    }

    public void setValidateAccntsMsg(String validateAccntsMsg) {
        this.validateAccntsMsg = validateAccntsMsg;
    }

    public String getPaymentUnit() {
        return paymentUnit;
    }

    public void setPaymentUnit(String paymentUnit) {
        this.paymentUnit = paymentUnit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(totalPaymentAmt);
        dest.writeString(validateAccntsMsg);
        dest.writeString(paymentUnit);
        dest.writeList(accntInfoList);
    }

    public static final Parcelable.Creator<EZPayAccount> CREATOR = new Parcelable.Creator<EZPayAccount>() {
        @Override
        public EZPayAccount createFromParcel(Parcel in) {
            return new EZPayAccount(in);
        }

        @Override
        public EZPayAccount[] newArray(int size) {
            return new EZPayAccount[size];
        }
    };

    /**
     * Exposes the field accntInfoList under this name, returning the list as is rather than a
     * copy.
     */
    public ArrayList<ValidateAccountInfo> getEZAccountList() {
        return accntInfoList;
    }

    public void setEZAccountList(ArrayList<ValidateAccountInfo> accntInfoList) {
        this.accntInfoList = accntInfoList;
    }
}
