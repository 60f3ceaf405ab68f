package com.fennofen.mysingtel.domain.usage.plan;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennofen.mysingtel.domain.LabelText;

/**
 * A non-mobile service plan from "myplaninfo": its texts and the menu sections that lead to more
 * content.
 */
public class ServicePlan implements Parcelable {

    private String title;
    private String name;
    private String description;
    private LabelText[] contents;
    private ServicePlanSection[] sections;

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected ServicePlan(Parcel in) {
        title = in.readString();
        name = in.readString();
        description = in.readString();
        contents = in.createTypedArray(LabelText.CREATOR);
        sections = in.createTypedArray(ServicePlanSection.CREATOR);
    }

    public static final Creator<ServicePlan> CREATOR = new Creator<ServicePlan>() {
        @Override
        public ServicePlan createFromParcel(Parcel in) {
            return new ServicePlan(in);
        }

        @Override
        public ServicePlan[] newArray(int size) {
            return new ServicePlan[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LabelText[] getContents() {
        return contents;
    }

    public void setContents(LabelText[] contents) {
        this.contents = contents;
    }

    public ServicePlanSection[] getSections() {
        return sections;
    }

    public void setSections(ServicePlanSection[] sections) {
        this.sections = sections;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeTypedArray(contents, flags);
        dest.writeTypedArray(sections, flags);
    }
}
