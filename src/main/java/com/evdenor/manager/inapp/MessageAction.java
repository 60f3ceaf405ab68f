package com.evdenor.manager.inapp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdenor.manager.InAppMessage;

/** An in-app message to show: its container (alert, banner, ...) and the page it shows. */
public class MessageAction implements Parcelable {
    private final InAppMessage.InAppType containerType;
    private final String url;

    public MessageAction(InAppMessage.InAppType containerType, String url) {
        this.containerType = containerType;
        this.url = url;
    }

    public InAppMessage.InAppType getContainerType() { return containerType; }
    public String getUrl() { return url; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(containerType.name());
        dest.writeString(url);
    }

    public static final Creator<MessageAction> CREATOR = new Creator<MessageAction>() {
        @Override
        public MessageAction createFromParcel(Parcel in) {
            return new MessageAction(InAppMessage.InAppType.valueOf(in.readString()), in.readString());
        }

        @Override
        public MessageAction[] newArray(int size) { return new MessageAction[size]; }
    };
}
