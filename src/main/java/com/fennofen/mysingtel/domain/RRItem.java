/*
 * Models one rewards catalogue item, parsed from a JSON object or restored from a Parcel. The
 * private JSON constructor maps each known key to a field, using an empty string or false when the
 * key is missing. It also turns each retrievalmodes element into a RetrievalMode through Gson. The
 * static parse helpers apply that constructor to every element of a JSONArray and can stamp source
 * and category details on each item. tag, note, extraInfo and sourceTag are never read from the
 * item JSON; they come only from the parse helpers or a parcel.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.fennofen.mysingtel.domain.rewards.RetrievalMode;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RRItem extends BaseItem implements Parcelable {
    public static final Creator<RRItem> CREATOR = new RRItemCreator();
    private String itemId;
    private String itemName;
    private String points;
    private String terms;
    private String description;
    private String imageUrl;
    private String fullImageUrl;
    private String arborSvcType;
    private String svcType;
    private String eligibleArborSvcType;
    private String eligibleInd;
    private String remarks;
    private String redeemInd;
    private String catName;
    private String redemptionCap;
    private String groupId;
    private String specialOfferInd;
    private String voucherType;
    private String catId;
    private boolean showNotify;
    private String catType;
    private String note;
    private String outOfStockMessage;
    private String tag;
    private String sourceTag;
    private boolean luckyDraw;
    private boolean outOfStock;
    private String buttonText;
    /**
     * Holds RetrievalMode objects. The JSON and Parcel constructors create it empty before filling
     * it; the no-argument constructor leaves it null.
     */
    private ArrayList retrievalModes;
    private String extraInfo;

    /**
     * Leaves every field null or false; parseListWithDetails uses it for its placeholder item.
     */
    public RRItem() {
    }

    /**
     * Reads in the exact order writeToParcel writes. Parcel data is positional, so a new field
     * must go at the same position on both sides. Booleans are true only for byte 1.
     */
    private RRItem(final Parcel in) {
        this.itemId = in.readString();
        this.itemName = in.readString();
        this.points = in.readString();
        this.terms = in.readString();
        this.description = in.readString();
        this.imageUrl = in.readString();

        this.fullImageUrl = in.readString();
        this.arborSvcType = in.readString();
        this.svcType = in.readString();
        this.eligibleArborSvcType = in.readString();
        this.eligibleInd = in.readString();
        this.remarks = in.readString();
        this.redeemInd = in.readString();
        this.catName = in.readString();
        this.redemptionCap = in.readString();
        this.groupId = in.readString();
        this.specialOfferInd = in.readString();
        this.voucherType = in.readString();
        this.catId = in.readString();
        this.tag = in.readString();
        this.showNotify = in.readByte() == 1;
        this.outOfStockMessage = in.readString();
        this.luckyDraw = in.readByte() == 1;
        this.outOfStock = in.readByte() == 1;
        this.buttonText = in.readString();
        this.retrievalModes = new ArrayList();
        // readList needs a class loader that can see RetrievalMode in order to rebuild the
        // elements written by writeList.
        in.readList(retrievalModes, RetrievalMode.class.getClassLoader());
        this.catType = in.readString();
        this.note = in.readString();
        this.extraInfo = in.readString();
        this.sourceTag = in.readString();
    }

    // Used by the creator to reach the private parcel constructor.
    RRItem(final Parcel in, byte unused) {
        this(in);
    }

    /**
     * Each key is checked with has before it is read, so a missing key gives an empty string or
     * false rather than an exception. A JSONException, such as a value that cannot be read as a
     * boolean, stops the remaining assignments. The fields after it keep their defaults, and the
     * caught error is only logged.
     */
    private RRItem(final JSONObject jsonItem) {
        try {
            this.svcType = jsonItem.has("svctype") ? jsonItem.getString("svctype") : "";
            this.description = jsonItem.has("desc")? jsonItem.getString("desc"): "";
            this.terms = jsonItem.has("tnc") ? jsonItem.getString("tnc") : "";
            this.eligibleInd=jsonItem.has("eligibleind") ? jsonItem.getString("eligibleind") : "";
            this.fullImageUrl=jsonItem.has("fullimageurl") ? jsonItem.getString("fullimageurl") : "";
            this.eligibleArborSvcType = jsonItem.has("eligiblearborsvctype") ? jsonItem.getString("eligiblearborsvctype")
                    : "";
            this.remarks=jsonItem.has("remarks") ? jsonItem.getString("remarks") : "";
            this.itemId=jsonItem.has("itemid") ? jsonItem.getString("itemid") : "";
            this.redeemInd=jsonItem.has("redeemind") ? jsonItem.getString("redeemind") : "";
            this.catName = jsonItem.has("catname") ? jsonItem.getString("catname") : "";
            this.itemName=jsonItem.has("itemname") ? jsonItem.getString("itemname") : "";
            this.arborSvcType=jsonItem.has("arborsvctype") ? jsonItem.getString("arborsvctype") :"";
            this.redemptionCap=jsonItem.has("redemptioncap") ? jsonItem.getString("redemptioncap") : "";
            this.groupId= jsonItem.has("groupid") ? jsonItem.getString("groupid") : "";
            this.specialOfferInd=jsonItem.has("specialofferind") ? jsonItem.getString("specialofferind") : "";
            this.points=jsonItem.has("points") ? jsonItem.getString("points") : "";
            this.imageUrl=jsonItem.has("imageurl") ? jsonItem.getString("imageurl") : "";
            this.voucherType=jsonItem.has("vouchertype") ? jsonItem.getString("vouchertype") : "";
            this.catId = jsonItem.has("catid") ? jsonItem.getString("catid") : "";
            this.svcType = jsonItem.has("svctype") ? jsonItem.getString("svctype"): "";
            this.showNotify = jsonItem.has("shownotify") ? jsonItem.getBoolean("shownotify") : false;
            this.outOfStockMessage = jsonItem.has("outofstockmessage") ? jsonItem.getString("outofstockmessage") : "";
            this.luckyDraw = jsonItem.has("luckydraw") ? jsonItem.getBoolean("luckydraw") : false;
            this.outOfStock = jsonItem.has("outofstock") ? jsonItem.getBoolean("outofstock") : false;
            this.buttonText = jsonItem.has("buttontext") ? jsonItem.getString("buttontext") : "";

            // optJSONArray returns null when the key is missing or is not an array. The loop
            // condition then skips parsing and leaves the list empty.
            JSONArray modes = jsonItem.optJSONArray("retrievalmodes");
            this.retrievalModes = new ArrayList();
            for (int i = 0; modes != null && i < modes.length(); ++i) {
                JSONObject jsonMode = modes.getJSONObject(i);
                // Each org.json object is serialised and parsed again by Gson, because
                // RetrievalMode is built from a Gson JsonObject.
                retrievalModes.add(new RetrievalMode(JsonParser.parseString(jsonMode.toString()).getAsJsonObject()));
            }

            this.catType = jsonItem.has("cattype") ? jsonItem.getString("cattype") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one item per array element, in order; an empty array yields an empty list. The item
     * constructor catches its own errors, so only a non-object element reaches this catch. That
     * case returns null and discards the items already parsed.
     */
    public static ArrayList parseList(final JSONArray jsonList) {
        ArrayList list = null;

        try {
            list = new ArrayList();
            for (int i = 0; i < jsonList.length(); ++i) {
                RRItem item = new RRItem(jsonList.getJSONObject(i));
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    /**
     * Works like parseList but stamps sourceTag on every item; it also returns null when any
     * element is not an object.
     */
    public static ArrayList parseListWithSource(final JSONArray jsonList, final String sourceTag) {
        ArrayList list = null;

        try {
            list = new ArrayList();
            for (int i = 0; i < jsonList.length(); ++i) {
                RRItem item = new RRItem(jsonList.getJSONObject(i));
                item.sourceTag = sourceTag;
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    /**
     * Stamps the given category, tag, note, extraInfo and sourceTag on every parsed item,
     * overwriting the catId, catName and catType read from the item JSON. An empty array still
     * yields a one-element list holding a placeholder item with only these details set. The method
     * returns null if any element is not a JSON object.
     */
    public static ArrayList parseListWithDetails(final JSONArray jsonList, String catId, String catName, String tag, String catType, String note, String extraInfo, String sourceTag) {
        ArrayList list = null;

        try {
            list = new ArrayList();
            if (jsonList.length() == 0) {
                RRItem item = new RRItem();
                item.catId = catId;
                item.catName = catName;
                item.tag = tag;
                item.catType = catType;
                item.note = note;
                item.extraInfo = extraInfo;
                item.sourceTag = sourceTag;
                list.add(item);
            } else {
                for (int i = 0; i < jsonList.length(); ++i) {
                    RRItem item = new RRItem(jsonList.getJSONObject(i));
                    item.catId = catId;
                    item.catName = catName;
                    item.tag = tag;
                    item.catType = catType;
                    item.note = note;
                    item.extraInfo = extraInfo;
                    item.sourceTag = sourceTag;
                    list.add(item);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    public final boolean isShowNotify() {
        return showNotify;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getItemId() {
        return itemId;
    }

    public final String getItemName() {
        return itemName;
    }

    public final String getPoints() {
        return points;
    }

    public final String getTerms() {
        return terms;
    }

    public final String getDescription() {
        return description;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getFullImageUrl() {
        return fullImageUrl;
    }

    public final String getArborSvcType() {
        return arborSvcType;
    }

    public final String getSvcType() {
        return svcType;
    }

    public final String getEligibleArborSvcType() {
        return eligibleArborSvcType;
    }

    public final String getCatName() {
        return catName;
    }

    public final String getCatId() {
        return catId;
    }

    public final String getSourceTag() {
        return sourceTag;
    }

    public final String getOutOfStockMessage() {
        return outOfStockMessage;
    }

    public final boolean isLuckyDraw() {
        return luckyDraw;
    }

    public final boolean isOutOfStock() {
        return outOfStock;
    }

    /**
     * Returns the item's own list rather than a copy.
     */
    public final ArrayList getRetrievalModes() {
        return retrievalModes;
    }

    public final String getButtonText() {
        return buttonText;
    }

    public final String getCatType() {
        return catType;
    }

    /**
     * Defines the layout the Parcel constructor reads: fields in this order, booleans as byte 1 or
     * 0, and retrieval modes via writeList before catType, note, extraInfo and sourceTag.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.itemId);
        dest.writeString(this.itemName);
        dest.writeString(this.points);
        dest.writeString(this.terms);
        dest.writeString(this.description);
        dest.writeString(this.imageUrl);

        dest.writeString(this.fullImageUrl);
        dest.writeString(this.arborSvcType);
        dest.writeString(this.svcType);
        dest.writeString(this.eligibleArborSvcType);
        dest.writeString(this.eligibleInd);
        dest.writeString(this.remarks);
        dest.writeString(this.redeemInd);
        dest.writeString(this.catName);
        dest.writeString(this.redemptionCap);
        dest.writeString(this.groupId);
        dest.writeString(this.specialOfferInd);
        dest.writeString(this.voucherType);
        dest.writeString(this.catId);
        dest.writeString(this.tag);
        dest.writeByte((byte) (this.showNotify ? 1 : 0));
        dest.writeString(this.outOfStockMessage);
        dest.writeByte((byte) (this.luckyDraw ? 1 : 0));
        dest.writeByte((byte) (this.outOfStock ? 1 : 0));
        dest.writeString(this.buttonText);
        dest.writeList(this.retrievalModes);
        dest.writeString(this.catType);
        dest.writeString(this.note);
        dest.writeString(this.extraInfo);
        dest.writeString(this.sourceTag);

    }

    public final String getNote() {
        return note;
    }
}
