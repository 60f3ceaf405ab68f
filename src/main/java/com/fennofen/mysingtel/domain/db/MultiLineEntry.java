/*
 * Holds a header and sub-header string pair and lets it travel between Android components as a
 * Parcelable. writeToParcel writes header then subHeader, and the private Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Swapping either side would put each
 * value into the other field.
 */
package com.fennofen.mysingtel.domain.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <P>
 * This is multi line entry model class
 * </P>
 */
public class MultiLineEntry implements Parcelable {

    private String header;
    private String subHeader;

    public static final Creator<MultiLineEntry> CREATOR = new Creator<MultiLineEntry>() {
        @Override
        public MultiLineEntry createFromParcel(Parcel source) {
            return new MultiLineEntry(source);
        }

        @Override
        public MultiLineEntry[] newArray(int size) {
            return new MultiLineEntry[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel wrote them. Either string comes back null if it
     * was written as null.
     */
    private MultiLineEntry(Parcel in) {
        this.header = in.readString();
        this.subHeader = in.readString();
    }

    public MultiLineEntry() {
        super();
    }

    public MultiLineEntry(String header, String subHeader) {
        this.header = header;

        this.subHeader = subHeader;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getSubHeader() {
        return subHeader;
    }

    public void setSubHeader(String subHeader) {
        this.subHeader = subHeader;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(header);
        dest.writeString(subHeader);
    }
}
