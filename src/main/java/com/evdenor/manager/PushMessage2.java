/*
 * Plain data holder for one pushed message, made Parcelable so it can travel in intents and
 * bundles. Code in this package fills it through package-private setters, while other callers only
 * read it through public getters. writeToParcel and the private parcel constructor must handle the
 * fields in the same order. CREATOR rebuilds instances from a parcel.
 */
package com.evdenor.manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class PushMessage2 implements Parcelable {
    /**
     * Parcelable requires this static CREATOR; it rebuilds an instance through the private parcel
     * constructor.
     */
    public static final Parcelable.Creator<PushMessage2> CREATOR = new Parcelable.Creator<PushMessage2>() {
        @Override
        public PushMessage2 createFromParcel(Parcel parcel) {
            return new PushMessage2(parcel);
        }

        @Override
        public PushMessage2[] newArray(int size) {
            return new PushMessage2[size];
        }
    };
    /**
     * All fields start null on the public constructor and stay null unless a setter fills them.
     */
    private String deeplinkUrl;
    private Date expiryTimestamp;
    private String iconUrl;
    private String id;
    private String message;
    private String messageCenterName;
    private String richMessageHtml;
    private String richMessageUrl;
    private Date sentTimestamp;
    private String subject;

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDeeplinkUrl() {
        return this.deeplinkUrl;
    }

    public Date getExpiryTimestamp() {
        return this.expiryTimestamp;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getId() {
        return this.id;
    }

    public String getMessage() {
        return this.message;
    }

    public String getMessageCenterName() {
        return this.messageCenterName;
    }

    @Deprecated
    public String getRichMessageHtml() {
        return this.richMessageHtml;
    }

    public Date getSentTimestamp() {
        return this.sentTimestamp;
    }

    public String getSubject() {
        return this.subject;
    }

    void setDeeplinkUrl(String deeplinkUrl) {
        this.deeplinkUrl = deeplinkUrl;
    }

    void setExpiryTimestamp(Date expiryTimestamp) {
        this.expiryTimestamp = expiryTimestamp;
    }

    void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Prints all ten fields; unset strings and dates appear as null, e.g. "{id='null', ...}".
        return "{id='" + this.id + "', subject='" + this.subject + "', message='" + this.message + "', iconUrl='" + this.iconUrl + "', messageCenterName='" + this.messageCenterName + "', deeplinkUrl='" + this.deeplinkUrl + "', richMessageHtml='" + this.richMessageHtml + "', richMessageUrl='" + this.richMessageUrl + "', sentTimestamp=" + this.sentTimestamp + ", expiryTimestamp=" + this.expiryTimestamp + '}';
    }

    void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.subject);
        parcel.writeString(this.message);
        parcel.writeString(this.iconUrl);
        parcel.writeString(this.messageCenterName);
        parcel.writeString(this.deeplinkUrl);
        parcel.writeString(this.richMessageHtml);
        parcel.writeString(this.richMessageUrl);
        // Dates go through Java serialization because Parcel has no Date type; the constructor
        // casts them back to Date.
        parcel.writeSerializable(this.sentTimestamp);
        parcel.writeSerializable(this.expiryTimestamp);
    }

    void setMessageCenterName(String messageCenterName) {
        this.messageCenterName = messageCenterName;
    }

    void setRichMessageUrl(String richMessageUrl) {
        this.richMessageUrl = richMessageUrl;
    }

    void setSentTimestamp(Date sentTimestamp) {
        this.sentTimestamp = sentTimestamp;
    }

    /**
     * Reads in exactly the order writeToParcel writes: eight strings, then two dates.
     */
    private PushMessage2(Parcel parcel) {
        this.id = parcel.readString();
        this.subject = parcel.readString();
        this.message = parcel.readString();
        this.iconUrl = parcel.readString();
        this.messageCenterName = parcel.readString();
        this.deeplinkUrl = parcel.readString();
        this.richMessageHtml = parcel.readString();
        this.richMessageUrl = parcel.readString();
        this.sentTimestamp = (Date) parcel.readSerializable();
        this.expiryTimestamp = (Date) parcel.readSerializable();
    }

    /**
     * Used by package code that builds a message field by field through the setters.
     */
    public PushMessage2() {
    }
}
