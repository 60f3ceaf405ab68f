/*
 * Carries two account flags, overpayment and active service, plus the account number, customer
 * name, email and mobile number, and copies them into and out of an Android Parcel. The two flags
 * are written first as single bytes, then the four strings, and the private Parcel constructor
 * reads them in that same order.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ValidateAccountInfo implements Parcelable {

    private boolean overPayment;

    private boolean serviceActive;

    private String accountNumber;

    private String customerName;

    private String email;

    private String mobileNumber;

    public ValidateAccountInfo() {
        super();
    }

    private ValidateAccountInfo(Parcel in) {
        // A byte of 1 means true and any other value means false, matching writeToParcel, which
        // writes 1 or 0.
        this.overPayment = (in.readByte() == 1);
        this.serviceActive = (in.readByte() == 1);
        // The strings must be read after both flag bytes; reading them first would misread the
        // byte data.
        this.accountNumber = in.readString();
        this.customerName = in.readString();
        this.email = in.readString();
        this.mobileNumber = in.readString();
    }

    // Lets the creator reach the private parcel constructor.
    ValidateAccountInfo(Parcel in, byte marker) {
        this(in);
    }

    public final void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public final void setOverPayment(boolean overPayment) {
        this.overPayment = overPayment;
    }

    public final boolean isOverPayment() {
        return this.overPayment;
    }

    public final void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public final void setServiceActive(boolean serviceActive) {
        this.serviceActive = serviceActive;
    }

    public final boolean isServiceActive() {
        return this.serviceActive;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (overPayment ? 1 : 0));
        out.writeByte((byte) (serviceActive ? 1 : 0));
        out.writeString(accountNumber);
        out.writeString(customerName);
        out.writeString(email);
        out.writeString(mobileNumber);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new ValidateAccountInfoCreator();
}
