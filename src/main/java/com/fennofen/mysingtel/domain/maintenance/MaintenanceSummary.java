package com.fennofen.mysingtel.domain.maintenance;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennofen.mysingtel.domain.LinkText;

/**
 * The maintenance box shown at the top of the inbox.
 */
public class MaintenanceSummary implements Parcelable {

    private String title;
    private LinkText body;
    private String icon;

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected MaintenanceSummary(Parcel in) {
        title = in.readString();
        body = in.readParcelable(LinkText.class.getClassLoader());
        icon = in.readString();
    }

    public static final Creator<MaintenanceSummary> CREATOR = new Creator<MaintenanceSummary>() {
        @Override
        public MaintenanceSummary createFromParcel(Parcel in) {
            return new MaintenanceSummary(in);
        }

        @Override
        public MaintenanceSummary[] newArray(int size) {
            return new MaintenanceSummary[size];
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeParcelable(body, flags);
        dest.writeString(icon);
    }
}
