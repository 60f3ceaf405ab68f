/*
 * Holds one add-on product's details, filled by Gson from the JSON keys named in @SerializedName,
 * and carried between Android components as a Parcelable. A Parcel has no field names, so the
 * parcel constructor must read fields in exactly the order writeToParcel writes them. Reordering,
 * adding or removing a field on one side only shifts every later read onto the wrong value. The
 * boolean travels as a single byte, and the details list goes through LabelText's own parceling.
 * The getters and setters pass fields through unchanged.
 */
package com.fennofen.mysingtel.domain.addon;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fennofen.mysingtel.domain.LabelText;

import java.util.ArrayList;

public class AddOnBundleDetail implements Parcelable {
    @SerializedName("pmpcombinedinfo")
    private String pmpCombinedInfo;

    @SerializedName("producttextpricesummary")
    private String textPriceSummary;

    @SerializedName("productpricevalidity")
    private String textPriceValidity;

    @SerializedName("subscribed")
    private boolean subscribed;

    @SerializedName("shortdescription")
    private String shortDescription;

    @SerializedName("producttitle")
    private String title;

    /**
     * Each element is parceled by LabelText.writeToParcel and rebuilt through LabelText.CREATOR.
     */
    @SerializedName("productdetails")
    private ArrayList<LabelText> details;

    @SerializedName("productdescription")
    private String description;

    @SerializedName("producttype")
    private String productType;

    @SerializedName("productcode")
    private String productCode;

    /**
     * Reads in the same sequence as writeToParcel: four values, the list, then three strings.
     */
    protected AddOnBundleDetail(Parcel in) {
        pmpCombinedInfo = in.readString();
        textPriceSummary = in.readString();
        textPriceValidity = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        subscribed = in.readByte() != 0;
        shortDescription = in.readString();
        title = in.readString();
        // A list written as null by writeTypedList comes back as null here, not as an empty list.
        details = in.createTypedArrayList(LabelText.CREATOR);
        description = in.readString();
        productType = in.readString();
        productCode = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances; newArray supplies typed
     * arrays when arrays of these objects are unparceled.
     */
    public static final Creator<AddOnBundleDetail> CREATOR = new Creator<AddOnBundleDetail>() {
        @Override
        public AddOnBundleDetail createFromParcel(Parcel in) {
            return new AddOnBundleDetail(in);
        }

        @Override
        public AddOnBundleDetail[] newArray(int size) {
            return new AddOnBundleDetail[size];
        }
    };

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getPmpCombinedInfo() {
        return pmpCombinedInfo;
    }

    public void setPmpCombinedInfo(String pmpCombinedInfo) {
        this.pmpCombinedInfo = pmpCombinedInfo;
    }

    public String getTextPriceSummary() {
        return textPriceSummary;
    }

    public void setTextPriceSummary(String textPriceSummary) {
        this.textPriceSummary = textPriceSummary;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<LabelText> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<LabelText> details) {
        this.details = details;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getTextPriceValidity() {
        return textPriceValidity;
    }

    public void setTextPriceValidity(String textPriceValidity) {
        this.textPriceValidity = textPriceValidity;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pmpCombinedInfo);
        dest.writeString(textPriceSummary);
        dest.writeString(textPriceValidity);
        // Encodes true as 1 and false as 0, which the constructor decodes with a nonzero test.
        dest.writeByte((byte) (subscribed ? 1 : 0));
        dest.writeString(shortDescription);
        dest.writeString(title);
        // Writes the list size and then each LabelText, so the constructor must read the list at
        // this same position.
        dest.writeTypedList(details);
        dest.writeString(description);
        dest.writeString(productType);
        dest.writeString(productCode);
    }
}
