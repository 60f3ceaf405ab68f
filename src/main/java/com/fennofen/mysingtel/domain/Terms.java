package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The terms and conditions shown before first use. It is Parcelable so it can be passed to the
 * terms screen in an Intent.
 */
public class Terms implements Parcelable {

    private String title;
    private LinkText body;
    private String buttonText;

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected Terms(Parcel in) {
        title = in.readString();
        body = in.readParcelable(LinkText.class.getClassLoader());
        buttonText = in.readString();
    }

    public static final Creator<Terms> CREATOR = new Creator<Terms>() {
        @Override
        public Terms createFromParcel(Parcel in) {
            return new Terms(in);
        }

        @Override
        public Terms[] newArray(int size) {
            return new Terms[size];
        }
    };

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeParcelable(body, flags);
        dest.writeString(buttonText);
    }
}
