package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

/** One option (code, name, detail, price) of an add-on or roaming product (AddOnProduct's options). */
public class AddOnOption implements Parcelable {
    public static final Creator<AddOnOption> CREATOR = new ParcelCreator<>(AddOnOption::new, AddOnOption[]::new);

    private final String code, name, detail, price;

    public AddOnOption(String code, String name, String detail, String price) {
        this.code = code;
        this.name = name;
        this.detail = detail;
        this.price = price;
    }

    private AddOnOption(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public final String getCode() {
        return code;
    }

    public final String getName() {
        return name;
    }

    public final String getDetail() {
        return detail;
    }

    public final String getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(detail);
        dest.writeString(price);
    }
}
