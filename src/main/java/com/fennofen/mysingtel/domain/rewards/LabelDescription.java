package com.fennofen.mysingtel.domain.rewards;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A label and its value, shown as one row of a rewards entry.
 */
public class LabelDescription implements Parcelable {

    private String label;
    private String description;

    public LabelDescription(String label, String description) {
        this.label = label;
        this.description = description;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected LabelDescription(Parcel in) {
        label = in.readString();
        description = in.readString();
    }

    public static final Creator<LabelDescription> CREATOR = new Creator<LabelDescription>() {
        @Override
        public LabelDescription createFromParcel(Parcel in) {
            return new LabelDescription(in);
        }

        @Override
        public LabelDescription[] newArray(int size) {
            return new LabelDescription[size];
        }
    };

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(description);
    }
}
