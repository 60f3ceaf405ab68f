/*
 * Holds one add-on the customer already has: codes, contract start and end dates, penalty amount,
 * descriptions and three flags. Gson fills it from the keys in @SerializedName, and it travels as
 * a Parcelable. Dates and the penalty stay as raw strings; nothing here parses them. The nine
 * strings are parceled first and the three flags last, one byte each. The constructor reads
 * everything back in that order.
 */
package com.fennofen.mysingtel.domain.addon;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AddOnMyBundle implements Parcelable {
    @SerializedName("pmpcombinedinfo")
    private String pmpCombinedInfo;

    @SerializedName("productcode")
    private String productCode;

    @SerializedName("contractstartdate")
    private String contractStartDate;

    @SerializedName("contractenddate")
    private String contractEndDate;

    @SerializedName("penaltyamount")
    private String penaltyAmount;

    @SerializedName("shortdescription")
    private String shortDescription;

    @SerializedName("description")
    private String description;

    @SerializedName("name")
    private String name;

    /**
     * Unlike the other fields this one is protected, so subclasses and classes in this package can
     * reach it directly.
     */
    @SerializedName("producttype")
    protected String productType;

    @SerializedName("iscontractvas")
    private boolean isContractVas;

    @SerializedName("isbundledvas")
    private boolean isBundledVas;

    /**
     * The JSON key isdisplayednotceasable fills this field. The getter isDisplayNotCastable and
     * the setter setIsDisplayCeasable both work on this same field.
     */
    @SerializedName("isdisplayednotceasable")
    private boolean isDisplayNotCastable;

    /**
     * Reads the nine strings in the same order writeToParcel writes them, then the three flag
     * bytes.
     */
    protected AddOnMyBundle(Parcel in) {
        pmpCombinedInfo = in.readString();
        productCode = in.readString();
        contractStartDate = in.readString();
        contractEndDate = in.readString();
        penaltyAmount = in.readString();
        shortDescription = in.readString();
        description = in.readString();
        name = in.readString();
        productType = in.readString();
        // Only a byte of exactly 1 reads as true, unlike the nonzero test in AddOnBundleDetail.
        // Round trips still hold because writeToParcel writes only 1 or 0.
        isContractVas = in.readByte() == 1;
        isBundledVas = in.readByte() == 1;
        isDisplayNotCastable = in.readByte() == 1;
    }

    /**
     * Android uses this static field to rebuild instances from a Parcel and to make typed arrays.
     */
    public static final Creator<AddOnMyBundle> CREATOR = new Creator<AddOnMyBundle>() {
        @Override
        public AddOnMyBundle createFromParcel(Parcel in) {
            return new AddOnMyBundle(in);
        }

        @Override
        public AddOnMyBundle[] newArray(int size) {
            return new AddOnMyBundle[size];
        }
    };

    public String getContractEndDate() {
        return contractEndDate;
    }

    public void setContractEndDate(String contractEndDate) {
        this.contractEndDate = contractEndDate;
    }

    public String getContractStartDate() {
        return contractStartDate;
    }

    public void setContractStartDate(String contractStartDate) {
        this.contractStartDate = contractStartDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isBundledVas() {
        return isBundledVas;
    }

    /**
     * Setters for the flags follow the setIsX pattern, while the getters keep the isX names.
     */
    public void setIsBundledVas(boolean bundledVas) {
        isBundledVas = bundledVas;
    }

    public boolean isContractVas() {
        return isContractVas;
    }

    public void setIsContractVas(boolean contractVas) {
        isContractVas = contractVas;
    }

    public boolean isDisplayNotCastable() {
        return isDisplayNotCastable;
    }

    public void setIsDisplayCeasable(boolean displayCeasable) {
        isDisplayNotCastable = displayCeasable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPenaltyAmount() {
        return penaltyAmount;
    }

    public void setPenaltyAmount(String penaltyAmount) {
        this.penaltyAmount = penaltyAmount;
    }

    public String getPmpCombinedInfo() {
        return pmpCombinedInfo;
    }

    public void setPmpCombinedInfo(String pmpCombinedInfo) {
        this.pmpCombinedInfo = pmpCombinedInfo;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    /**
     * Zero means no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pmpCombinedInfo);
        dest.writeString(productCode);
        dest.writeString(contractStartDate);
        dest.writeString(contractEndDate);
        dest.writeString(penaltyAmount);
        dest.writeString(shortDescription);
        dest.writeString(description);
        dest.writeString(name);
        dest.writeString(productType);
        // The flags go last, in the order contract, bundled, then display; the constructor reads
        // them in that same order.
        dest.writeByte((byte) (isContractVas ? 1 : 0));
        dest.writeByte((byte) (isBundledVas ? 1 : 0));
        dest.writeByte((byte) (isDisplayNotCastable ? 1 : 0));
    }
}
