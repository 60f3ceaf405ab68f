/*
 * Holds the signed-in user's profile. Gson fills it from JSON using the @SerializedName keys, and
 * Android Parcels copy it between components through writeToParcel and the protected Parcel
 * constructor. The profile bundles login and correlation identifiers, contact details, service
 * groups, the inbox count, Wi-Fi and alert texts, migration flags and messages, and a maintenance
 * flag. Those two parceling methods must handle fields in one shared order. loginType is set
 * separately through its setter and is not part of that parcel order. isOnepass derives its answer
 * from onepassSSOId.
 */
package com.fennofen.mysingtel.domain.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fennofen.mysingtel.util.LoginType;
import com.fennofen.mysingtel.util.StringUtility;

public class Profile implements Parcelable {

    /**
     * Android calls this creator to rebuild a Profile, or an array of them, from a Parcel; it
     * forwards to the protected constructor.
     */
    public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };


    @SerializedName("querysvccorrelationid")
    private String querySvcCorrelationID;


    @SerializedName("otpcorrelationid")
    private String otpCorrelationID;


    @SerializedName("logintokenstring")
    private String loginToken;

    @SerializedName("emailaddress")
    private String emailAddress;

    /**
     * Read from the "sections" key. Parceling writes it as a typed array, so ServiceGroup's own
     * CREATOR rebuilds each element on the way back.
     */
    @SerializedName("sections")
    private ServiceGroup[] serviceGroups;

    @SerializedName("onepassssoid")
    private String onepassSSOId;

    @SerializedName("fullname")
    private String fullName;

    @SerializedName("servicecorrelationid")
    private String serviceCorrelationID;

    @SerializedName("onepasscorrelationid")
    private String onePassCorrelationID;

    @SerializedName("customercorrelationid")
    private String customerCorrelationID;

    /**
     * A primitive, so a profile whose JSON lacks "inboxunreadcount" keeps its default of 0 rather
     * than null.
     */
    @SerializedName("inboxunreadcount")
    private int inboxUnreadCount;

    @SerializedName("wifistillonline1message")
    private String wifiMessageTitle;

    @SerializedName("wifistillonline2message")
    private String wifiMessageBody;

    @SerializedName("turnoffwifimessage")
    private String turnOffWifiMessage;

    @SerializedName("showalertmessage")
    private String showAlertMessage;

    @SerializedName("showOnePassMigrationPrompt")
    private boolean showOnePassMigrationPrompt;

    @SerializedName("showOnePassAlertPrompt")
    private boolean showOnePassAlert;

    /**
     * Mapped from the "waiverDays" key even though the field is named waiveDays; renaming the
     * field is safe, but changing the annotation string breaks the JSON mapping.
     */
    @SerializedName("waiverDays")
    private int waiveDays;

    @SerializedName("isForcefulMigration")
    private boolean isForcefulMigration;

    @SerializedName("forcefulMigrationMsg")
    private String forcefulMigrationMsg;

    @SerializedName("onePassMigrationMessage")
    private String onePassMigrationMessage;

    @SerializedName("onePassAlertMessage")
    private String onePassAlertMessage;

    @SerializedName("migrationUrl")
    private String migrationUrl;

    @SerializedName("amount")
    private String amount;

    @SerializedName("accountnum")
    private String accountNum;

    @SerializedName("hasmaintenance")
    private boolean hasMaintenance;


    private LoginType loginType;

    /**
     * Reads each value in exactly the order writeToParcel writes it. A mismatch does not fail
     * loudly; it makes later reads pick up the bytes of other fields.
     */
    protected Profile(Parcel in) {
        loginToken = in.readString();
        emailAddress = in.readString();
        // Uses ServiceGroup.CREATOR to rebuild the array, matching writeTypedArray in
        // writeToParcel. A null array written there comes back as null.
        serviceGroups = in.createTypedArray(ServiceGroup.CREATOR);
        onepassSSOId = in.readString();
        fullName = in.readString();
        serviceCorrelationID = in.readString();
        onePassCorrelationID = in.readString();
        customerCorrelationID = in.readString();
        inboxUnreadCount = in.readInt();
        wifiMessageTitle = in.readString();
        wifiMessageBody = in.readString();
        turnOffWifiMessage = in.readString();
        showAlertMessage = in.readString();
        // Booleans travel as one byte each. Any nonzero byte reads as true, so a written 1
        // restores true and 0 restores false.
        showOnePassMigrationPrompt = in.readByte() != 0;
        showOnePassAlert = in.readByte() != 0;
        waiveDays = in.readInt();
        isForcefulMigration = in.readByte() != 0;
        forcefulMigrationMsg = in.readString();
        onePassMigrationMessage = in.readString();
        onePassAlertMessage = in.readString();
        migrationUrl = in.readString();
        amount = in.readString();
        accountNum = in.readString();
        hasMaintenance = in.readByte() != 0;
        // These two correlation IDs are read last, matching their position at the end of
        // writeToParcel rather than their position at the top of the class.
        otpCorrelationID = in.readString();
        querySvcCorrelationID = in.readString();
    }


    public String getQuerySvcCorrelationID() {
        return querySvcCorrelationID;
    }

    public void setQuerySvcCorrelationID(String querySvcCorrelationID) {
        this.querySvcCorrelationID = querySvcCorrelationID;
    }

    public String getOtpCorrelationID() {
        return otpCorrelationID;
    }

    public void setOtpCorrelationID(String otpCorrelationID) {
        this.otpCorrelationID = otpCorrelationID;
    }


    /**
     * Returns only what setLoginType stored on this instance, because the value is not carried
     * through parceling.
     */
    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * Returns the stored array itself, so element changes a caller makes also change this profile.
     */
    public ServiceGroup[] getServiceGroups() {
        return serviceGroups;
    }

    public void setServiceGroups(ServiceGroup[] serviceGroups) {
        this.serviceGroups = serviceGroups;
    }

    public String getOnepassSSOId() {
        return onepassSSOId;
    }

    public void setOnepassSSOId(String onepassSSOId) {
        this.onepassSSOId = onepassSSOId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getServiceCorrelationID() {
        return serviceCorrelationID;
    }

    public void setServiceCorrelationID(String serviceCorrelationID) {
        this.serviceCorrelationID = serviceCorrelationID;
    }

    public String getOnePassCorrelationID() {
        return onePassCorrelationID;
    }

    public void setOnePassCorrelationID(String onePassCorrelationID) {
        this.onePassCorrelationID = onePassCorrelationID;
    }

    public String getCustomerCorrelationID() {
        return customerCorrelationID;
    }

    public void setCustomerCorrelationID(String customerCorrelationID) {
        this.customerCorrelationID = customerCorrelationID;
    }

    public int getInboxUnreadCount() {
        return inboxUnreadCount;
    }

    public void setInboxUnreadCount(int inboxUnreadCount) {
        this.inboxUnreadCount = inboxUnreadCount;
    }

    public String getWifiMessageTitle() {
        return wifiMessageTitle;
}

    public void setWifiMessageTitle(String wifiMessageTitle) {
        this.wifiMessageTitle = wifiMessageTitle;
    }

    public String getWifiMessageBody() {
        return wifiMessageBody;
    }

    public void setWifiMessageBody(String wifiMessageBody) {
        this.wifiMessageBody = wifiMessageBody;
    }

    public String getTurnOffWifiMessage() {
        return turnOffWifiMessage;
    }

    public void setTurnOffWifiMessage(String turnOffWifiMessage) {
        this.turnOffWifiMessage = turnOffWifiMessage;
    }

    public String getShowAlertMessage() {
        return showAlertMessage;
    }

    public void setShowAlertMessage(String showAlertMessage) {
        this.showAlertMessage = showAlertMessage;
    }

    public boolean isShowOnePassMigrationPrompt() {
        return showOnePassMigrationPrompt;
    }

    public void setShowOnePassMigrationPrompt(boolean showOnePassMigrationPrompt) {
        this.showOnePassMigrationPrompt = showOnePassMigrationPrompt;
    }

    public boolean isShowOnePassAlert() {
        return showOnePassAlert;
    }

    public void setShowOnePassAlert(boolean showOnePassAlert) {
        this.showOnePassAlert = showOnePassAlert;
    }

    public int getWaiveDays() {
        return waiveDays;
    }

    public void setWaiveDays(int waiveDays) {
        this.waiveDays = waiveDays;
    }

    public boolean isForcefulMigration() {
        return isForcefulMigration;
    }

    /**
     * The field keeps the name isForcefulMigration while the setter parameter does not, so the
     * assignment needs no this qualifier.
     */
    public void setForcefulMigration(boolean forcefulMigration) {
        isForcefulMigration = forcefulMigration;
    }

    public String getForcefulMigrationMsg() {
        return forcefulMigrationMsg;
    }

    public void setForcefulMigrationMsg(String forcefulMigrationMsg) {
        this.forcefulMigrationMsg = forcefulMigrationMsg;
    }

    public String getOnePassMigrationMessage() {
        return onePassMigrationMessage;
    }

    public void setOnePassMigrationMessage(String onePassMigrationMessage) {
        this.onePassMigrationMessage = onePassMigrationMessage;
    }

    public String getOnePassAlertMessage() {
        return onePassAlertMessage;
    }

    public void setOnePassAlertMessage(String onePassAlertMessage) {
        this.onePassAlertMessage = onePassAlertMessage;
    }

    public String getMigrationUrl() {
        return migrationUrl;
    }

    public void setMigrationUrl(String migrationUrl) {
        this.migrationUrl = migrationUrl;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public boolean isHasMaintenance() {
        return hasMaintenance;
    }

    public void setHasMaintenance(boolean hasMaintenance) {
        this.hasMaintenance = hasMaintenance;
    }

    /**
     * Returns 0 because the parcel contains only strings, numbers, bytes and typed objects, with
     * no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fixes the parcel order the constructor relies on: strings, the service groups, an int count,
     * messages, flag bytes, and finally the OTP and query-service correlation IDs. New fields must
     * be appended here and read at the same spot in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginToken);
        dest.writeString(emailAddress);
        // Passing flags on lets each ServiceGroup apply the same write flags when it writes
        // itself.
        dest.writeTypedArray(serviceGroups, flags);
        dest.writeString(onepassSSOId);
        dest.writeString(fullName);
        dest.writeString(serviceCorrelationID);
        dest.writeString(onePassCorrelationID);
        dest.writeString(customerCorrelationID);
        dest.writeInt(inboxUnreadCount);
        dest.writeString(wifiMessageTitle);
        dest.writeString(wifiMessageBody);
        dest.writeString(turnOffWifiMessage);
        dest.writeString(showAlertMessage);
        // Encodes each boolean as 1 or 0; for example, true for showOnePassMigrationPrompt becomes
        // byte 1, which the constructor reads back as 1 != 0, that is true.
        dest.writeByte((byte) (showOnePassMigrationPrompt ? 1 : 0));
        dest.writeByte((byte) (showOnePassAlert ? 1 : 0));
        dest.writeInt(waiveDays);
        dest.writeByte((byte) (isForcefulMigration ? 1 : 0));
        dest.writeString(forcefulMigrationMsg);
        dest.writeString(onePassMigrationMessage);
        dest.writeString(onePassAlertMessage);
        dest.writeString(migrationUrl);
        dest.writeString(amount);
        dest.writeString(accountNum);
        dest.writeByte((byte) (hasMaintenance ? 1 : 0));
        dest.writeString(otpCorrelationID);
        dest.writeString(querySvcCorrelationID);
    }

    /**
     * True only when onepassSSOId is non-empty by StringUtility.isEmptyString's test; the flag is
     * derived on each call and never stored.
     */
    public boolean isOnepass() {
        return !StringUtility.isEmptyString(onepassSSOId);
    }
}
