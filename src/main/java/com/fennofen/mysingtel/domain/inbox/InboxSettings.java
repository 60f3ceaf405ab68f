/*
 * Describes one inbox message category: its display texts, icon, order string, subscription flags
 * and the messages inside it, and carries them through a Parcel. The Parcel constructor and
 * writeToParcel share one fixed field order, starting with subscribed and ending with
 * allowsubscriptionchange. Each nested InboxMessage and LinkText parcels itself. The class also
 * acts as a Comparator that orders categories by name.
 */
package com.fennofen.mysingtel.domain.inbox;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennofen.mysingtel.domain.LinkText;

import java.util.ArrayList;
import java.util.Comparator;

public class InboxSettings implements Parcelable, Comparator<InboxSettings> {

    /**
     * String constants offered to callers; nothing in this class compares fields against them.
     */
    public static final String SETTINGS_ALWAYS_ON = "Always On";
    public static final String SETTINGS_NAME_NOTICES = "Notices";
    public static final String SETTINGS_ON = "ON";
    public static final String SETTINGS_OFF = "OFF";
    private boolean allowsubscriptionchange;
    private String id;
    private String name;
    private String header;
    private String icon;
    private String description;
    private LinkText settingdescription;
    private String order;
    private ArrayList<InboxMessage> messageList;
    private boolean subscribed;

    protected InboxSettings(Parcel in) {
        // Booleans travel as one byte. Any non-zero byte reads as true, matching the 1 or 0 that
        // writeToParcel writes.
        subscribed = in.readByte() != 0;
        // A list written as null by writeTypedList reads back as null, not as an empty list.
        messageList = in.createTypedArrayList(InboxMessage.CREATOR);
        name = in.readString();
        header = in.readString();
        icon = in.readString();
        description = in.readString();
        settingdescription = in.readParcelable(LinkText.class.getClassLoader());
        id = in.readString();
        order = in.readString();
        // This is the last field read, matching the last byte writeToParcel writes. A new field
        // has to be added at the same position on both sides.
        allowsubscriptionchange = in.readByte() != 0;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public ArrayList<InboxMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(ArrayList<InboxMessage> messageList) {
        this.messageList = messageList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LinkText getSettingdescription() {
        return settingdescription;
    }

    public void setSettingdescription(LinkText settingdescription) {
        this.settingdescription = settingdescription;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public boolean isAllowSubscriptionChange() {
        return allowsubscriptionchange;
    }

    /**
     * Writes allowsubscriptionchange, the same field isAllowSubscriptionChange returns.
     */
    public void setAllowSubscriptionChange(boolean allowSubscriptionChange) {
        this.allowsubscriptionchange = allowSubscriptionChange;
    }

    public static final Creator<InboxSettings> CREATOR = new Creator<InboxSettings>() {
        @Override
        public InboxSettings createFromParcel(Parcel in) {
            return new InboxSettings(in);
        }

        @Override
        public InboxSettings[] newArray(int size) {
            return new InboxSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is what the Parcel constructor reads back, so the two methods have to
        // change together.
        dest.writeByte((byte) (subscribed ? 1 : 0));
        dest.writeTypedList(messageList);
        dest.writeString(name);
        dest.writeString(header);
        dest.writeString(icon);
        dest.writeString(description);
        dest.writeParcelable(settingdescription, flags);
        dest.writeString(id);
        dest.writeString(order);
        dest.writeByte((byte) (allowsubscriptionchange ? 1 : 0));
    }

    /**
     * Orders by name with String.compareTo, which is case-sensitive and compares character codes.
     * So "Alerts" sorts before "Notices", and an uppercase "Z" sorts before a lowercase "a". A
     * null name on either side throws NullPointerException. The instance the method is called on
     * plays no part in the result.
     */
    @Override
    public int compare(InboxSettings lhs, InboxSettings rhs) {
        return lhs.getName().compareTo(rhs.getName());
    }
}
