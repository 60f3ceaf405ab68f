/*
 * Models an inbox button as link, text and type strings that can pass through a Parcel. The only
 * constructor shown reads a Parcel, so instances come from CREATOR and are then changed with
 * setters. writeToParcel and the Parcel constructor both use the order link, text, type.
 */
package com.fennofen.mysingtel.domain.inbox;

import android.os.Parcel;
import android.os.Parcelable;

public class InboxButton implements Parcelable {

    /**
     * Public string values for callers; nothing in this class checks type against them.
     */
    public static final String POSITIVE = "positive";
    public static final String NEGATIVE = "negative";
    private String link;
    private String text;
    private String type;

    public static final Creator<InboxButton> CREATOR = new Creator<InboxButton>() {
        @Override
        public InboxButton createFromParcel(Parcel source) {
            return new InboxButton(source);
        }

        @Override
        public InboxButton[] newArray(int size) {
            return new InboxButton[size];
        }
    };

    /**
     * Must read in the order writeToParcel writes: link, text, type.
     */
    public InboxButton(Parcel in) {
        this.link = in.readString();
        this.text = in.readString();
        this.type = in.readString();
    }

    public String getLink() {
        return link;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeString(text);
        dest.writeString(type);
    }
}
