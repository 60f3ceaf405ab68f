package com.fennofen.mysingtel.domain.usage.plan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One menu entry of a ServicePlan. It opens its inline content, or the content loaded from api, or
 * svclink when type is "externallink".
 */
public class ServicePlanSection implements Parcelable {

    private String text;
    private int counter;
    private String icon;
    private String type;
    private String svclink;
    private String api;
    private ServicePlanContent content;

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected ServicePlanSection(Parcel in) {
        text = in.readString();
        counter = in.readInt();
        icon = in.readString();
        type = in.readString();
        svclink = in.readString();
        api = in.readString();
        content = in.readParcelable(ServicePlanContent.class.getClassLoader());
    }

    public static final Creator<ServicePlanSection> CREATOR = new Creator<ServicePlanSection>() {
        @Override
        public ServicePlanSection createFromParcel(Parcel in) {
            return new ServicePlanSection(in);
        }

        @Override
        public ServicePlanSection[] newArray(int size) {
            return new ServicePlanSection[size];
        }
    };

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSvclink() {
        return svclink;
    }

    public void setSvclink(String svclink) {
        this.svclink = svclink;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public ServicePlanContent getContent() {
        return content;
    }

    public void setContent(ServicePlanContent content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(counter);
        dest.writeString(icon);
        dest.writeString(type);
        dest.writeString(svclink);
        dest.writeString(api);
        dest.writeParcelable(content, flags);
    }
}
