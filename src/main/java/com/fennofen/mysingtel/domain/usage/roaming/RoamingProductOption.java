/*
 * Holds one roaming product option as thirteen display strings plus an integer amount, and lets it
 * travel between Android components as a Parcelable. An instance comes either from the code-only
 * constructor or from a Parcel written by writeToParcel. The code-only constructor fills every
 * other field with an empty string and sets the amount to 0. The Parcel constructor and
 * writeToParcel must handle the fourteen fields in exactly the same order, with amount as the
 * single int. Changing the order on one side without the other shifts every later read and mixes
 * up values.
 */
package com.fennofen.mysingtel.domain.usage.roaming;

import android.os.Parcel;
import android.os.Parcelable;

public class RoamingProductOption implements Parcelable {
    private String detail3;
    private String detail1;
    private String price;
    private String detail2;
    private String pricesummary;
    private String code;
    private String allowance;
    private String provider;
    private String url;
    private String country;
    private int amount;
    private String unit;
    private String description;
    private String validity;

    /**
     * Android finds this static field by name when it rebuilds instances from a Parcel, so it must
     * stay public, static and named CREATOR.
     */
    @SuppressWarnings("unused")
    public static final Creator<RoamingProductOption> CREATOR = new Creator<RoamingProductOption>() {
        @Override
        public RoamingProductOption createFromParcel(Parcel in) {
            return new RoamingProductOption(in);
        }

        @Override
        public RoamingProductOption[] newArray(int size) {
            return new RoamingProductOption[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel writes them: detail3 first, validity last, and
     * amount as an int between country and unit. A string written as null comes back as null, so
     * these fields can be null here even though the code-only constructor never leaves them null.
     */
    public RoamingProductOption(Parcel in) {
        detail3 = in.readString();
        detail1 = in.readString();
        price = in.readString();
        detail2 = in.readString();
        pricesummary = in.readString();
        code = in.readString();
        allowance = in.readString();
        provider = in.readString();
        url = in.readString();
        country = in.readString();
        amount = in.readInt();
        unit = in.readString();
        description = in.readString();
        validity = in.readString();
    }

    /**
     * Builds an option known only by its code. Every other string starts empty rather than null,
     * so callers can read or concatenate them without null checks until a setter stores null. The
     * code itself is stored as given, null included.
     */
    public RoamingProductOption(String code) {
        this.code = code;
        this.detail3 = "";
        this.detail1 = "";
        this.price = "";
        this.detail2 = "";
        this.pricesummary = "";
        this.allowance = "";
        this.provider = "";
        this.url = "";
        this.country = "";
        // Zero marks an option whose amount has not been set, since the int field cannot hold
        // null.
        this.amount = 0;
        this.unit = "";
        this.description = "";
        this.validity = "";
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getAllowance() {
        return allowance;
    }

    public void setAllowance(String allowance) {
        this.allowance = allowance;
    }

    public String getDetail3() {
        return detail3;
    }

    public void setDetail3(String detail3) {
        this.detail3 = detail3;
    }

    public String getDetail1() {
        return detail1;
    }

    public void setDetail1(String detail1) {
        this.detail1 = detail1;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDetail2() {
        return detail2;
    }

    public void setDetail2(String detail2) {
        this.detail2 = detail2;
    }

    public String getPricesummary() {
        return pricesummary;
    }

    public void setPricesummary(String pricesummary) {
        this.pricesummary = pricesummary;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns 0 because no field is a file descriptor, which is the only content flag Parcelable
     * defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(detail3);
        dest.writeString(detail1);
        dest.writeString(price);
        dest.writeString(detail2);
        dest.writeString(pricesummary);
        dest.writeString(code);
        dest.writeString(allowance);
        dest.writeString(provider);
        dest.writeString(url);
        dest.writeString(country);
        dest.writeInt(amount);
        dest.writeString(unit);
        dest.writeString(description);
        dest.writeString(validity);
    }
}
