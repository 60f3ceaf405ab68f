/*
 * Models one roaming product offer as delivered in JSON. It holds display texts, price, codes, an
 * image URL, a type, options, country lists, foreign-date rules, subscribe-on-behalf entries and a
 * voucher group. Gson maps mostly lower-case or underscored keys through @SerializedName, and the
 * class is Parcelable so a product can be handed between components. writeToParcel and the private
 * Parcel constructor share one long field order that differs from the declaration order, so any
 * added field must be written and read at the same position.
 */
package com.fennofen.mysingtel.domain.usage.roaming;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RoamingProduct implements Parcelable {
    @SerializedName("text_pricesummary")
    private String textPricesummary;
    @SerializedName("text_details")
    private String textDetails;
    /**
     * title, price, heading, display and options have no annotation, so Gson matches them to JSON
     * keys by exact field name.
     */
    private String title;
    @SerializedName("text_duration")
    private String textDuration;
    private String price;
    @SerializedName("text_cessationmessage")
    private String textCessationmessage;
    @SerializedName("text_clientmessage")
    private String textClientmessage;
    @SerializedName("productcode")
    private String productCode;
    @SerializedName("imageurl")
    private String imageUrl;
    @SerializedName("producttype")
    private String productType;
    private String heading;
    private String display;
    /**
     * The JSON key "searchcountry" feeds a field exposed as isSearchable; renaming the field does
     * not change the key.
     */
    @SerializedName("searchcountry")
    private boolean searchable;
    private ArrayList<RoamingProductOption> options;
    @SerializedName("countrieslist")
    private String countriesList;
    @SerializedName("countrieslisttext")
    private String countriesListText;
    @SerializedName("foreigndate")
    private RoamingForeignDate foreignDate;
    @SerializedName("subscribeonbehalflist")
    private ArrayList<SubscribeOnBehalf> subscribeOnBehalfList;
    @SerializedName("vouchergroup")
    private String voucherGroup;


    /**
     * Reads nineteen values in the order writeToParcel writes them. options is read between
     * productType and heading rather than in declaration order, and a single out-of-place read
     * would misalign every later field. Strings, the parcelable and the lists come back null when
     * null was written.
     */
    private RoamingProduct(Parcel in) {
        textPricesummary = in.readString();
        textDetails = in.readString();
        title = in.readString();
        textDuration = in.readString();
        price = in.readString();
        textCessationmessage = in.readString();
        textClientmessage = in.readString();
        productCode = in.readString();
        imageUrl = in.readString();
        productType = in.readString();
        // readArrayList uses this class loader to resolve each element's stored class; writeList
        // tagged every element with its own type.
        options = in.readArrayList(RoamingProductOption.class.getClassLoader());
        heading = in.readString();
        countriesList = in.readString();
        display = in.readString();
        // Only a byte equal to 1 restores true; any other byte gives false.
        searchable = in.readByte() == 1;
        countriesListText = in.readString();
        // Uses the RoamingForeignDate class loader because writeParcelable stored the class name
        // ahead of the data.
        foreignDate = in.readParcelable(RoamingForeignDate.class.getClassLoader());
        // Pairs with writeTypedList, which stores no class names, so the element CREATOR must be
        // supplied here.
        subscribeOnBehalfList = in.createTypedArrayList(SubscribeOnBehalf.CREATOR);
        voucherGroup = in.readString();
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getCountriesList() {
        return countriesList;
    }

    public void setCountriesList(String countriesList) {
        this.countriesList = countriesList;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getTextPricesummary() {
        return textPricesummary;
    }

    public void setTextPricesummary(String textPricesummary) {
        this.textPricesummary = textPricesummary;
    }

    public String getTextDetails() {
        return textDetails;
    }

    public void setTextDetails(String textDetails) {
        this.textDetails = textDetails;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextDuration() {
        return textDuration;
    }

    public void setTextDuration(String textDuration) {
        this.textDuration = textDuration;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTextCessationmessage() {
        return textCessationmessage;
    }

    public void setTextCessationmessage(String textCessationmessage) {
        this.textCessationmessage = textCessationmessage;
    }

    public String getTextClientmessage() {
        return textClientmessage;
    }

    public void setTextClientmessage(String textClientmessage) {
        this.textClientmessage = textClientmessage;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public ArrayList<RoamingProductOption> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<RoamingProductOption> options) {
        this.options = options;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same nineteen values the private constructor reads, in the same order. For
     * example, a product with searchable true writes byte 1 right after display and just before
     * countriesListText.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(textPricesummary);
        dest.writeString(textDetails);
        dest.writeString(title);
        dest.writeString(textDuration);
        dest.writeString(price);
        dest.writeString(textCessationmessage);
        dest.writeString(textClientmessage);
        dest.writeString(productCode);
        dest.writeString(imageUrl);
        dest.writeString(productType);
        // options goes through writeList, which tags each element with its type, while
        // subscribeOnBehalfList below uses writeTypedList without tags; the constructor reads each
        // list in its matching style.
        dest.writeList(options);
        dest.writeString(heading);
        dest.writeString(countriesList);
        dest.writeString(display);
        dest.writeByte((byte) (searchable ? 1 : 0));
        dest.writeString(countriesListText);
        dest.writeParcelable(foreignDate, flags);
        // A null subscribeOnBehalfList is written as -1 and read back as null by
        // createTypedArrayList.
        dest.writeTypedList(subscribeOnBehalfList);
        dest.writeString(voucherGroup);
    }

    public static final Creator<RoamingProduct> CREATOR = new Creator<RoamingProduct>() {
        @Override
        public RoamingProduct createFromParcel(Parcel in) {
            return new RoamingProduct(in);
        }

        @Override
        public RoamingProduct[] newArray(int size) {
            return new RoamingProduct[size];
        }
    };

    public String getCountriesListText() {
        return countriesListText;
    }

    public void setCountriesListText(String countriesListText) {
        this.countriesListText = countriesListText;
    }

    public RoamingForeignDate getForeignDate() {
        return foreignDate;
    }

    public void setForeignDate(RoamingForeignDate foreignDate) {
        this.foreignDate = foreignDate;
    }

    public ArrayList<SubscribeOnBehalf> getSubscribeOnBehalfList() {
        return subscribeOnBehalfList;
    }

    public void setSubscribeOnBehalfList(ArrayList<SubscribeOnBehalf> subscribeOnBehalfList) {
        this.subscribeOnBehalfList = subscribeOnBehalfList;
    }

    /**
     * voucherGroup is the last value parceled, so a field appended to writeToParcel must be read
     * after it in the constructor.
     */
    public String getVoucherGroup() {
        return voucherGroup;
    }

    public void setVoucherGroup(String voucherGroup) {
        this.voucherGroup = voucherGroup;
    }
}
