package com.fennofen.mysingtel.domain.maintenance;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennofen.mysingtel.domain.LinkText;

/**
 * One maintenance entry listed in the inbox.
 */
public class MaintenanceDetails implements Parcelable {

    private String title;
    private LinkText body;

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected MaintenanceDetails(Parcel in) {
        title = in.readString();
        body = in.readParcelable(LinkText.class.getClassLoader());
    }

    public static final Creator<MaintenanceDetails> CREATOR = new Creator<MaintenanceDetails>() {
        @Override
        public MaintenanceDetails createFromParcel(Parcel in) {
            return new MaintenanceDetails(in);
        }

        @Override
        public MaintenanceDetails[] newArray(int size) {
            return new MaintenanceDetails[size];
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeParcelable(body, flags);
    }
}
