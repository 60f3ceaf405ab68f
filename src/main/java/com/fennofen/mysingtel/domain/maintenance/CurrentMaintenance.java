package com.fennofen.mysingtel.domain.maintenance;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennofen.mysingtel.domain.LinkText;

/**
 * The current maintenance notice. type decides what the button does, and endTimestamp, in
 * milliseconds, is when the app checks again. It is Parcelable so the maintenance screen can
 * receive it in an Intent.
 */
public class CurrentMaintenance implements Parcelable {

    /**
     * Public because the maintenance screen reads it directly as well as through getType.
     */
    public String type;
    private String header;
    private String title;
    private LinkText body;
    private String buttonText;
    private String buttonLink;
    private long endTimestamp;

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected CurrentMaintenance(Parcel in) {
        type = in.readString();
        header = in.readString();
        title = in.readString();
        body = in.readParcelable(LinkText.class.getClassLoader());
        buttonText = in.readString();
        buttonLink = in.readString();
        endTimestamp = in.readLong();
    }

    public static final Creator<CurrentMaintenance> CREATOR = new Creator<CurrentMaintenance>() {
        @Override
        public CurrentMaintenance createFromParcel(Parcel in) {
            return new CurrentMaintenance(in);
        }

        @Override
        public CurrentMaintenance[] newArray(int size) {
            return new CurrentMaintenance[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LinkText getBody() {
        return body;
    }

    public void setBody(LinkText body) {
        this.body = body;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonLink() {
        return buttonLink;
    }

    public void setButtonLink(String buttonLink) {
        this.buttonLink = buttonLink;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(header);
        dest.writeString(title);
        dest.writeParcelable(body, flags);
        dest.writeString(buttonText);
        dest.writeString(buttonLink);
        dest.writeLong(endTimestamp);
    }
}
