package com.fennofen.mysingtel.domain.more;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennofen.mysingtel.domain.LabelText;

/**
 * A titled page of the About section with an optional header and a body with links. It is
 * Parcelable so it can be passed to AboutMoreFragment in its arguments.
 */
public class AboutMore implements Parcelable {

    private String title;
    private String header;
    private LabelText body;

    public AboutMore() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected AboutMore(Parcel in) {
        title = in.readString();
        header = in.readString();
        body = in.readParcelable(LabelText.class.getClassLoader());
    }

    public static final Creator<AboutMore> CREATOR = new Creator<AboutMore>() {
        @Override
        public AboutMore createFromParcel(Parcel in) {
            return new AboutMore(in);
        }

        @Override
        public AboutMore[] newArray(int size) {
            return new AboutMore[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public LabelText getBody() {
        return body;
    }

    public void setBody(LabelText body) {
        this.body = body;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(header);
        dest.writeParcelable(body, flags);
    }
}
