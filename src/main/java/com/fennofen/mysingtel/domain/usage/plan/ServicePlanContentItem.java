package com.fennofen.mysingtel.domain.usage.plan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a ServicePlanContent list.
 */
public class ServicePlanContentItem implements Parcelable {

    private String header;
    private String details;
    private String footer;
    private String icon;

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected ServicePlanContentItem(Parcel in) {
        header = in.readString();
        details = in.readString();
        footer = in.readString();
        icon = in.readString();
    }

    public static final Creator<ServicePlanContentItem> CREATOR = new Creator<ServicePlanContentItem>() {
        @Override
        public ServicePlanContentItem createFromParcel(Parcel in) {
            return new ServicePlanContentItem(in);
        }

        @Override
        public ServicePlanContentItem[] newArray(int size) {
            return new ServicePlanContentItem[size];
        }
    };

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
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
        dest.writeString(header);
        dest.writeString(details);
        dest.writeString(footer);
        dest.writeString(icon);
    }
}
