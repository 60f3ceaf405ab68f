package com.fennofen.mysingtel.domain.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One service of the user's profile. An account can hold further accounts in subItems, so one
 * instance may carry a whole tree.
 */
public class ServiceAccount implements Parcelable {

    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private String type;
    @SerializedName("msisdn")
    private String msisdn;
    @SerializedName("icon")
    private String icon;
    @SerializedName("isdefault")
    private boolean isDefault;
    @SerializedName("subitems")
    private ServiceAccount[] subItems;
    /**
     * Set from the phone's contacts, not from the profile JSON.
     */
    private String contactName;

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected ServiceAccount(Parcel in) {
        title = in.readString();
        type = in.readString();
        msisdn = in.readString();
        icon = in.readString();
        isDefault = in.readByte() != 0;
        subItems = in.createTypedArray(ServiceAccount.CREATOR);
        contactName = in.readString();
    }

    public static final Creator<ServiceAccount> CREATOR = new Creator<ServiceAccount>() {
        @Override
        public ServiceAccount createFromParcel(Parcel in) {
            return new ServiceAccount(in);
        }

        @Override
        public ServiceAccount[] newArray(int size) {
            return new ServiceAccount[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public ServiceAccount[] getSubItems() {
        return subItems;
    }

    public void setSubItems(ServiceAccount[] subItems) {
        this.subItems = subItems;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * Tells whether this account has the given type, ignoring case. A null type on
     * either side gives false.
     */
    public boolean is(String type) {
        return this.type != null && this.type.equalsIgnoreCase(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(msisdn);
        dest.writeString(icon);
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeTypedArray(subItems, flags);
        dest.writeString(contactName);
    }
}
