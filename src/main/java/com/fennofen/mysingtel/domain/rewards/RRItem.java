/*
 * Holds one rewards catalogue item parsed from a Gson JsonObject and carries it between Android
 * components as a Parcelable. The JSON constructor reads lowercase keys into mostly String fields,
 * using an empty string for a missing string key and false for a missing flag. The two static
 * toArrayList methods build a list of items from a JsonArray and put the member number, and
 * optionally a disclaimer, on each item, since the item JSON does not carry them. writeToParcel
 * and the private Parcel constructor must handle the fields in exactly the same order, because a
 * Parcel is read back by position.
 */
package com.fennofen.mysingtel.domain.rewards;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class RRItem implements Parcelable {

    // System ids.
    public static final String SYSTEM_ID_BIRTHDAY = "B";
    public static final String SYSTEM_ID_DEALS = "D";
    public static final String SYSTEM_ID_DELIGHTS = "L";

    // Category names.
    public static final String BDAY = "Birthday Treats";
    public static final String DEALS = "Deals";
    public static final String DELIGHTS = "Delights";

    private String itemId;
    private String itemName;
    /**
     * Kept in the JSON's text form: getAsString turns a JSON number such as 1500 into "1500", so
     * callers parse it themselves if they need arithmetic.
     */
    private String points;
    private String tnc;
    private ArrayList<String> desc;
    private String thumbImageUrl;
    private String badgeUrl;
    private String splashImageUrl;
    private String topBannerImageUrl;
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
    private String systemId;
    private boolean showNotify;
    private String outOfStockMessage;
    private boolean luckyDraw;
    private boolean outOfStock;
    /**
     * Stays null when the JSON has no retrievalmodes key, so callers of getRetrievalModesList must
     * handle null as well as an empty list.
     */
    private ArrayList<RetrievalMode> retrievalModeList;
    private String buttonText;
    private String catType;
    /**
     * details has no JSON key in the constructor, so it stays null unless setDetails is called or
     * it arrives through a Parcel; disclaimer and memberNo are filled only through their setters,
     * which toArrayList calls.
     */
    private String details;
    private String disclaimer;
    private String memberNo;
    private String bookingUrl;

    /**
     * Each key is read only if it is present. All parsing sits in one try block, so if a present
     * value has the wrong shape (for example an object where getAsString expects a primitive), the
     * exception is printed and every field assigned after that point keeps its Java default of
     * null or false. The result is a partly filled item and no exception reaches the caller.
     */
    public RRItem(JsonObject jsonObj) {
        try {
            this.svcType = jsonObj.has("svctype") ? jsonObj.get("svctype").getAsString() : "";
            // After this block desc is a non-null list: either the array's elements in order, or
            // an empty list when the key is absent.
            if (jsonObj.has("desc")) {
                JsonArray descArray = jsonObj.getAsJsonArray("desc");
                desc = new ArrayList<>();
                for (int i = 0; i < descArray.size(); i++) {
                    desc.add(descArray.get(i).getAsString());
                }
            } else {
                desc = new ArrayList<>();
            }
            this.tnc = jsonObj.has("tnc") ? jsonObj.get("tnc").getAsString() : "";
            this.eligibleInd = jsonObj.has("eligibleind") ? jsonObj.get("eligibleind").getAsString() : "";
            this.eligibleArborSvcType =
                    jsonObj.has("eligiblearborsvctype") ? jsonObj.get("eligiblearborsvctype").getAsString() : "";

            this.remarks = jsonObj.has("remarks") ? jsonObj.get("remarks").getAsString() : "";
            this.itemId = jsonObj.has("itemid") ? jsonObj.get("itemid").getAsString() : "";
            this.redeemInd = jsonObj.has("redeemind") ? jsonObj.get("redeemind").getAsString() : "";
            this.catName = jsonObj.has("catname") ? jsonObj.get("catname").getAsString() : "";
            this.itemName = jsonObj.has("itemname") ? jsonObj.get("itemname").getAsString() : "";
            this.arborSvcType = jsonObj.has("arborsvctype") ? jsonObj.get("arborsvctype").getAsString() : "";
            this.redemptionCap = jsonObj.has("redemptioncap") ? jsonObj.get("redemptioncap").getAsString() : "";
            this.groupId = jsonObj.has("groupid") ? jsonObj.get("groupid").getAsString() : "";
            this.specialOfferInd = jsonObj.has("specialofferind") ? jsonObj.get("specialofferind").getAsString() : "";

            this.points = jsonObj.has("points") ? jsonObj.get("points").getAsString() : "";

            this.thumbImageUrl = jsonObj.has("thumbimageurl") ? jsonObj.get("thumbimageurl").getAsString() : "";

            this.badgeUrl = jsonObj.has("badgeimageurl") ? jsonObj.get("badgeimageurl").getAsString() : "";

            this.splashImageUrl = jsonObj.has("splashimageurl") ? jsonObj.get("splashimageurl").getAsString() : "";

            this.topBannerImageUrl =
                    jsonObj.has("topbannerimageurl") ? jsonObj.get("topbannerimageurl").getAsString() : "";

            this.voucherType = jsonObj.has("vouchertype") ? jsonObj.get("vouchertype").getAsString() : "";
            this.catId = jsonObj.has("catid") ? jsonObj.get("catid").getAsString() : "";
            this.svcType = jsonObj.has("svctype") ? jsonObj.get("svctype").getAsString() : "";
            this.showNotify = jsonObj.has("shownotify") ? jsonObj.get("shownotify").getAsBoolean() : false;
            this.outOfStockMessage =
                    jsonObj.has("outofstockmessage") ? jsonObj.get("outofstockmessage").getAsString() : "";
            this.luckyDraw = jsonObj.has("luckydraw") ? jsonObj.get("luckydraw").getAsBoolean() : false;
            this.outOfStock = jsonObj.has("outofstock") ? jsonObj.get("outofstock").getAsBoolean() : false;
            this.buttonText = jsonObj.has("buttontext") ? jsonObj.get("buttontext").getAsString() : "";
            // Each array element must be a JSON object. The first one that is not ends the whole
            // constructor through the outer catch, leaving later fields such as catType, systemId
            // and bookingUrl null.
            if (jsonObj.has("retrievalmodes")) {
                JsonArray retrievalModeArray = jsonObj.getAsJsonArray("retrievalmodes");
                retrievalModeList = new ArrayList<>();
                for (int i = 0; i < retrievalModeArray.size(); i++) {
                    JsonObject retrievalModeJson = retrievalModeArray.get(i).getAsJsonObject();
                    RetrievalMode retrievalMode = new RetrievalMode(retrievalModeJson);
                    retrievalModeList.add(retrievalMode);
                }
            }
            this.catType = jsonObj.has("cattype") ? jsonObj.get("cattype").getAsString() : "";
            this.systemId = jsonObj.has("systemid") ? jsonObj.get("systemid").getAsString() : "";

            this.bookingUrl = jsonObj.has("bookingurl") ? jsonObj.get("bookingurl").getAsString() : "";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns an empty list for an empty array. Returns null when the whole conversion fails, for
     * instance when jsonArray is null or an element is not a JSON object, so a half-built list is
     * never returned. Per-item parsing errors are caught inside the RRItem constructor, so they do
     * not cause the null result.
     */
    public static ArrayList<RRItem> toArrayList(JsonArray jsonArray, String memberAcctId) {
        ArrayList<RRItem> itemList = null;
        try {
            itemList = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject itemJson = jsonArray.get(i).getAsJsonObject();
                RRItem rrItem = new RRItem(itemJson);
                // The item JSON has no member field, so the same memberAcctId, null included, is
                // set on every item.
                rrItem.setMemberNo(memberAcctId);
                itemList.add(rrItem);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            itemList = null;
        }
        return itemList;
    }

    /**
     * Same as the two-argument overload, but it also stores one shared disclaimer string on every
     * item. For example, three array elements give three items that each return that disclaimer
     * from getDisclaimer.
     */
    public static ArrayList<RRItem> toArrayList(JsonArray jsonArray, String memberAcctId, String disclaimer) {
        ArrayList<RRItem> itemList = null;
        try {
            itemList = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject itemJson = jsonArray.get(i).getAsJsonObject();
                RRItem rrItem = new RRItem(itemJson);
                rrItem.setMemberNo(memberAcctId);
                rrItem.setDisclaimer(disclaimer);
                itemList.add(rrItem);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            itemList = null;
        }
        return itemList;
    }

    public boolean isShowNotify() {
        return showNotify;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getTnc() {
        return tnc;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

    public ArrayList<String> getDesc() {
        return desc;
    }

    public void setDesc(ArrayList<String> desc) {
        this.desc = desc;
    }

    /**
     * Turns the empty-string default from the JSON constructor into null, so a missing
     * thumbimageurl key and an explicit "" both come back as null. The badge, splash and
     * top-banner getters follow the same rule.
     */
    public String getThumbImageUrl() {
        return (thumbImageUrl == null || thumbImageUrl.length() == 0) ? null : thumbImageUrl;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    public String getSplashImageUrl() {
        return (splashImageUrl == null || splashImageUrl.length() == 0) ? null : splashImageUrl;
    }

    public void setSplashImageUrl(String splashImageUrl) {
        this.splashImageUrl = splashImageUrl;
    }

    public String getArborSvcType() {
        return arborSvcType;
    }

    public void setArborSvcType(String arborSvcType) {
        this.arborSvcType = arborSvcType;
    }

    public String getSvcType() {
        return svcType;
    }

    public void setSvcType(String svcType) {
        this.svcType = svcType;
    }

    public String getEligibleArborSvcType() {
        return eligibleArborSvcType;
    }

    public void setEligibleArborSvcType(String eligibleArborSvcType) {
        this.eligibleArborSvcType = eligibleArborSvcType;
    }

    public String getEligibleInd() {
        return eligibleInd;
    }

    public void setEligibleInd(String eligibleInd) {
        this.eligibleInd = eligibleInd;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRedeemInd() {
        return redeemInd;
    }

    public void setRedeemInd(String redeemInd) {
        this.redeemInd = redeemInd;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getRedemptionCap() {
        return redemptionCap;
    }

    public void setRedemptionCap(String redemptionCap) {
        this.redemptionCap = redemptionCap;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSpecialOfferInd() {
        return specialOfferInd;
    }

    public void setSpecialOfferInd(String specialOfferInd) {
        this.specialOfferInd = specialOfferInd;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
    }

    /**
     * Lets Android recreate items from a Parcel through the private constructor; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<RRItem> CREATOR = new Creator<RRItem>() {
        @Override
        public RRItem createFromParcel(Parcel in) {
            return new RRItem(in);
        }

        @Override
        public RRItem[] newArray(int size) {
            return new RRItem[size];
        }
    };

    public String getCategoryId() {
        return catId;
    }

    public void setCategoryId(String catId) {
        this.catId = catId;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNumber) {
        this.memberNo = memberNumber;
    }

    public String getBookingUrl() {
        return bookingUrl;
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. Adding, removing or reordering
     * a field on only one side shifts every later value into the wrong field. desc and
     * retrievalModeList are given fresh lists before readList fills them, so both are non-null
     * after unparceling, even where the JSON constructor left retrievalModeList null.
     */
    private RRItem(Parcel in) {
        itemId = in.readString();
        itemName = in.readString();
        points = in.readString();
        tnc = in.readString();
        desc = new ArrayList<>();
        in.readList(desc, String.class.getClassLoader());

        thumbImageUrl = in.readString();
        badgeUrl = in.readString();
        splashImageUrl = in.readString();
        topBannerImageUrl = in.readString();
        arborSvcType = in.readString();
        svcType = in.readString();
        eligibleArborSvcType = in.readString();
        eligibleInd = in.readString();
        remarks = in.readString();
        redeemInd = in.readString();
        catName = in.readString();
        redemptionCap = in.readString();
        groupId = in.readString();
        specialOfferInd = in.readString();
        voucherType = in.readString();
        catId = in.readString();
        systemId = in.readString();
        // Booleans travel as single bytes, 1 for true and 0 for false, matching the writeByte
        // calls in writeToParcel.
        showNotify = in.readByte() == 1;
        outOfStockMessage = in.readString();
        luckyDraw = in.readByte() == 1;
        outOfStock = in.readByte() == 1;
        buttonText = in.readString();
        retrievalModeList = new ArrayList<>();
        // RetrievalMode's class loader lets readList resolve the Parcelable elements that
        // writeList stored.
        in.readList(retrievalModeList, RetrievalMode.class.getClassLoader());
        catType = in.readString();
        details = in.readString();
        disclaimer = in.readString();
        memberNo = in.readString();
        bookingUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every field is written whether or not it is set, including details, disclaimer and memberNo,
     * which the JSON constructor never fills; the write order is the contract the Parcel
     * constructor relies on.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(itemId);
        parcel.writeString(itemName);
        parcel.writeString(points);
        parcel.writeString(tnc);
        // This writeList must stay at the same position as the readList of desc in the Parcel
        // constructor.
        parcel.writeList(desc);
        parcel.writeString(thumbImageUrl);
        parcel.writeString(badgeUrl);
        parcel.writeString(splashImageUrl);
        parcel.writeString(topBannerImageUrl);
        parcel.writeString(arborSvcType);
        parcel.writeString(svcType);
        parcel.writeString(eligibleArborSvcType);
        parcel.writeString(eligibleInd);
        parcel.writeString(remarks);
        parcel.writeString(redeemInd);
        parcel.writeString(catName);
        parcel.writeString(redemptionCap);
        parcel.writeString(groupId);
        parcel.writeString(specialOfferInd);
        parcel.writeString(voucherType);
        parcel.writeString(catId);
        parcel.writeString(systemId);
        // showNotify, luckyDraw and outOfStock each become one byte, read back by comparing with
        // 1.
        parcel.writeByte((byte) (showNotify ? 1 : 0));
        parcel.writeString(outOfStockMessage);
        parcel.writeByte((byte) (luckyDraw ? 1 : 0));
        parcel.writeByte((byte) (outOfStock ? 1 : 0));
        parcel.writeString(buttonText);
        // Each element is written through RetrievalMode's own writeToParcel.
        parcel.writeList(retrievalModeList);
        parcel.writeString(catType);
        parcel.writeString(details);
        parcel.writeString(disclaimer);
        parcel.writeString(memberNo);
        parcel.writeString(bookingUrl);
    }

    public String getOutOfStockMessage() {
        return outOfStockMessage;
    }

    public void setOutOfStockMessage(String outOfStockMessage) {
        this.outOfStockMessage = outOfStockMessage;
    }

    public boolean isLuckyDraw() {
        return luckyDraw;
    }

    public void setLuckyDraw(boolean luckyDraw) {
        this.luckyDraw = luckyDraw;
    }

    public boolean isOutOfStock() {
        return outOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        this.outOfStock = outOfStock;
    }

    public ArrayList<RetrievalMode> getRetrievalModesList() {
        return retrievalModeList;
    }

    public void setRetrievalModesList(ArrayList<RetrievalMode> retrievalModesList) {
        this.retrievalModeList = retrievalModesList;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getCatType() {
        return catType;
    }

    public void setCatType(String catType) {
        this.catType = catType;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * Returns null for both a null and an empty badge URL.
     */
    public String getBadgeUrl() {
        return (badgeUrl == null || badgeUrl.length() == 0) ? null : badgeUrl;
    }

    public void setBadgeUrl(String badgeUrl) {
        this.badgeUrl = badgeUrl;
    }

    /**
     * An item parsed without topbannerimageurl stores "", and this returns null, so callers only
     * need to test for null.
     */
    public String getTopBannerImageUrl() {
        return (topBannerImageUrl == null || topBannerImageUrl.length() == 0) ? null : topBannerImageUrl;
    }

    public void setTopBannerImageUrl(String topBannerImageUrl) {
        this.topBannerImageUrl = topBannerImageUrl;
    }

}
