/*
 * Describes a prepaid top-up category: its text details, image and icon addresses, products,
 * featured products and nested subcategories, all flattened into an Android Parcel. Subcategories
 * are themselves of this type, so writing one category writes its whole subtree, and reading
 * rebuilds that subtree through the same constructor.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TopupPrepaidCategory implements Parcelable {

    private String name;

    private String code;

    private String description;

    private String imageUrl;

    private String iconUrl;

    /**
     * Raw list that is filled with TopupProduct objects when read from a Parcel.
     */
    private ArrayList products;

    /**
     * Nested categories of this same type. A category that contains itself, directly or through a
     * descendant, would make writeToParcel recurse without end.
     */
    private ArrayList subCategories;

    private ArrayList featuredProducts;

    public TopupPrepaidCategory() {
        super();
    }

    public TopupPrepaidCategory(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        this.description = in.readString();
        this.imageUrl = in.readString();
        this.iconUrl = in.readString();
        // Each list is created fresh before reading, so all three are non-null after unparcelling
        // even when empty. The class loaders let Parcel rebuild TopupProduct and nested category
        // elements.
        this.products = new ArrayList<TopupProduct>();
        in.readList(products, TopupProduct.class.getClassLoader());
        this.subCategories = new ArrayList<TopupPrepaidCategory>();
        in.readList(subCategories, TopupPrepaidCategory.class.getClassLoader());
        this.featuredProducts = new ArrayList<TopupProduct>();
        in.readList(featuredProducts, TopupProduct.class.getClassLoader());
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setSubCategories(ArrayList subCategories) {
        this.subCategories = subCategories;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setFeaturedProducts(ArrayList featuredProducts) {
        this.featuredProducts = featuredProducts;
    }

    public final String getCode() {
        return this.code;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getName() {
        return this.name;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the stored list itself, so any change the caller makes alters this category.
     */
    public final ArrayList getSubCategories() {
        return this.subCategories;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final ArrayList getFeaturedProducts() {
        return this.featuredProducts;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(code);
        out.writeString(description);
        out.writeString(imageUrl);
        out.writeString(iconUrl);
        // The lists follow the five strings in the order products, subcategories, featured
        // products, matching the reads in the Parcel constructor.
        out.writeList(products);
        out.writeList(subCategories);
        out.writeList(featuredProducts);
    }

    public static final Parcelable.Creator CREATOR = new TopupPrepaidCategoryCreator();
}
