/*
 * Holds one block of service-plan text and moves it between Android components as a Parcelable.
 * The block has a title, a header, a linked description, labelled extra info and footer, a type
 * string, and an array of items taken from the JSON key "list". Gson fills the fields through the
 * annotated names. The Parcel constructor rebuilds an instance by reading the fields in exactly
 * the order writeToParcel writes them.
 */
package com.fennofen.mysingtel.domain.usage.plan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fennofen.mysingtel.domain.LabelText;
import com.fennofen.mysingtel.domain.LinkText;

public class ServicePlanContent implements Parcelable {

    private String title;
    private String header;
    private LinkText description;
    private LabelText extraInfo;
    private LabelText footer;
    private String type;

    /**
     * The JSON key is "list", not the field name, so renaming the field keeps the mapping but
     * changing this value breaks it.
     */
    @SerializedName("list")
    private ServicePlanContentItem[] contentItems;

    /**
     * Reads two strings, three parcelables, the typed array and then type, matching writeToParcel
     * step for step; any mismatch shifts every later read. A parcelable or array written as null
     * comes back as null.
     */
    protected ServicePlanContent(Parcel in) {
        title = in.readString();
        header = in.readString();
        description = in.readParcelable(LinkText.class.getClassLoader());
        extraInfo = in.readParcelable(LabelText.class.getClassLoader());
        footer = in.readParcelable(LabelText.class.getClassLoader());
        contentItems = in.createTypedArray(ServicePlanContentItem.CREATOR);
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(header);
        dest.writeParcelable(description, flags);
        dest.writeParcelable(extraInfo, flags);
        dest.writeParcelable(footer, flags);
        // Paired with createTypedArray(ServicePlanContentItem.CREATOR) on read, so every element
        // must be a ServicePlanContentItem. A null array is written as length -1.
        dest.writeTypedArray(contentItems, flags);
        dest.writeString(type);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServicePlanContent> CREATOR = new Creator<ServicePlanContent>() {
        @Override
        public ServicePlanContent createFromParcel(Parcel in) {
            return new ServicePlanContent(in);
        }

        @Override
        public ServicePlanContent[] newArray(int size) {
            return new ServicePlanContent[size];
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

    public LinkText getDescription() {
        return description;
    }

    public void setDescription(LinkText description) {
        this.description = description;
    }

    public LabelText getFooter() {
        return footer;
    }

    public void setFooter(LabelText footer) {
        this.footer = footer;
    }

    public ServicePlanContentItem[] getContentItems() {
        return contentItems;
    }

    public void setContentItems(ServicePlanContentItem[] contentItems) {
        this.contentItems = contentItems;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LabelText getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(LabelText extraInfo) {
        this.extraInfo = extraInfo;
    }
}
