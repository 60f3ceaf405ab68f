/*
 * Adds a header string to LinkText and makes the result Parcelable. The parcel constructor lets
 * super(in) read the parent's fields before reading the header. This matches writeToParcel, which
 * writes the parent first and the header last, so both orders must change together.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class LabelText extends LinkText implements Parcelable, Link.LinkableText {

    private String header;

    public LabelText() {
        super();
    }

    protected LabelText(Parcel in) {
        super(in);
        header = in.readString();
    }

    /**
     * AddOnBundleDetail passes this creator to createTypedArrayList to rebuild its details list.
     */
    public static final Creator<LabelText> CREATOR = new Creator<LabelText>() {
        @Override
        public LabelText createFromParcel(Parcel in) {
            return new LabelText(in);
        }

        @Override
        public LabelText[] newArray(int size) {
            return new LabelText[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(header);
    }
}
