/*
 * Builds rows for a rewards account screen from server JSON and carries them between Android
 * components as a Parcelable. Each static factory starts from an empty entry, copies the keys it
 * knows into fields, appends label and value rows, and stamps the entry's type. Any exception is
 * printed and the partly filled entry is still returned. The private Parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.fennofen.mysingtel.domain.rewards;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.ArrayList;

public class RRAccountEntry implements Parcelable {

    /**
     * Values stored in type. An int field defaults to 0, so an entry whose type is never set reads
     * as TYPE_VOUCHER_HISTORY.
     */
    public static final int TYPE_VOUCHER_HISTORY = 0;
    public static final int TYPE_LUCKY_DRAW = 1;
    public static final int TYPE_TRANS_HISTORY = 2;

    /**
     * Values stored in voucherStatus. AVAILABLE is 0, so an entry whose status is never set also
     * reads as AVAILABLE.
     */
    public static final int AVAILABLE = 0;
    public static final int REDEEMED = 1;
    public static final int EXPIRED = 2;
    public static final int DUMMY = 3;
    public static final int SUB_HEADER = 4;

    /**
     * Rebuilds entries on the receiving side of a Parcel. newArray only allocates the array; its
     * slots stay null.
     */
    public static final Creator<RRAccountEntry> CREATOR = new Creator<RRAccountEntry>() {
        @Override
        public RRAccountEntry createFromParcel(Parcel in) {
            return new RRAccountEntry(in);
        }

        @Override
        public RRAccountEntry[] newArray(int size) {
            return new RRAccountEntry[size];
        }
    };

    private int type;
    /**
     * Label and description pairs, kept in the order the factories append them. The no-arg
     * constructor creates the list.
     */
    private ArrayList<LabelDescription> items;
    /**
     * Travels through a Parcel as one byte, 1 for true and 0 for false.
     */
    private boolean isEmpty;
    private String desc;
    private String footnote;
    private String voucherNo;
    private String confirmationMessage;
    private String itemId;
    private String voucherName;
    private int voucherStatus;
    private String memberNo;
    private String tnc;
    private String redeemExpireMessage;
    /**
     * displayDate, chance, bonusChance and period are not part of writeToParcel, so an entry
     * rebuilt from a Parcel has all four null.
     */
    private String displayDate;
    private String chance;
    private String bonusChance;
    private String period;
    private String thumbImageUrl;
    private String splashImageUrl;
    private String badgeUrl;
    private String topBannerImageUrl;
    private String subHeaderText;

    /**
     * Creates the items list. The factories and the Parcel constructor chain here, so addItem and
     * readTypedList have a list to fill.
     */
    public RRAccountEntry() {
        items = new ArrayList<>();
    }

    /**
     * Builds a placeholder entry that carries only the empty flag and a type, with no rows.
     */
    public RRAccountEntry(boolean isEmpty, int type) {
        this();
        this.isEmpty = isEmpty;
        this.type = type;
    }

    /**
     * Sets only the name, status and type. It does not chain to this(), so every other field keeps
     * its Java default.
     */
    public RRAccountEntry(String voucherName, int voucherStatus, int type) {
        this.voucherName = voucherName;
        this.voucherStatus = voucherStatus;
        this.type = type;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. Moving, adding or dropping a read
     * on either side shifts every later value. this() runs first because readTypedList fills the
     * existing items list.
     */
    private RRAccountEntry(Parcel in) {
        this();
        subHeaderText = in.readString();
        isEmpty = in.readByte() == 1;
        type = in.readInt();
        desc = in.readString();
        footnote = in.readString();
        voucherNo = in.readString();
        confirmationMessage = in.readString();
        itemId = in.readString();
        thumbImageUrl = in.readString();
        badgeUrl = in.readString();
        splashImageUrl = in.readString();
        topBannerImageUrl = in.readString();
        voucherName = in.readString();
        memberNo = in.readString();
        tnc = in.readString();
        redeemExpireMessage = in.readString();
        voucherStatus = in.readInt();
        in.readTypedList(items, LabelDescription.CREATOR);
    }

    /**
     * Builds a lucky-draw entry. The optional keys fall back to an empty string rather than null.
     */
    public static RRAccountEntry fromLuckyDraw(JsonObject object) {
        RRAccountEntry rrAccountEntry = new RRAccountEntry();
        try {
            // desc is read without a has() check. If it is missing, get returns null and the call
            // throws. The entry then comes back with no fields set, type 0 and status AVAILABLE by
            // default.
            rrAccountEntry.setVoucherName(object.get("desc").getAsString());
            rrAccountEntry.setPeriod(object.has("period") ? object.get("period").getAsString() : "");
            rrAccountEntry.setChance(object.has("normalchance") ? object.get("normalchance").getAsString() : "");
            rrAccountEntry.setBonusChance(object.has("bonuschance") ? object.get("bonuschance").getAsString() : "");
            rrAccountEntry.setDisplayDate(object.has("drawdate") ? object.get("drawdate").getAsString() : "");
            rrAccountEntry.setThumbImageUrl(object.has("thumbimageurl") ? object.get("thumbimageurl").getAsString(): "");
            // The badge takes the same thumbimageurl value as the thumbnail.
            rrAccountEntry.setBadgeUrl(object.has("thumbimageurl") ? object.get("thumbimageurl").getAsString(): "");
            rrAccountEntry.setSplashImageUrl(object.has("splashimageurl") ? object.get("splashimageurl").getAsString(): "");
            rrAccountEntry.setTopBannerImageUrl(object.has("topbannerimageurl") ? object.get("topbannerimageurl").getAsString(): "");
            // Status and type are set last, so they are applied only when every read above
            // succeeds.
            rrAccountEntry.setVoucherStatus(AVAILABLE);
            rrAccountEntry.setType(TYPE_LUCKY_DRAW);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rrAccountEntry;
    }

    /**
     * Builds a voucher-history entry. The name, sub-header and footnote go into fields. Serial
     * numbers, service number, amount, status, issue date, expiry date and redeemed date become
     * rows, appended in that order. Row labels come from string resources through
     * GlobalVariables.context, so an exception there stops the rest of the parse.
     */
    public static RRAccountEntry fromVoucher(JsonObject object) {
        RRAccountEntry rrAccountEntry = new RRAccountEntry();
        try {
            if (object.has("vouchername")) {
                rrAccountEntry.setVoucherName(object.get("vouchername").getAsString());
            }
            if (object.has("itemdesc")) {
                rrAccountEntry.setSubHeaderText(object.get("itemdesc").getAsString());
            }
            if (object.has("redeeminstr")) {
                rrAccountEntry.setFootnote(object.get("redeeminstr").getAsString());
            }
            // All voucher numbers are joined into one row value, one number per line. For example,
            // ["A1","B2"] gives A1 and B2 on two lines. An empty array still adds the row, with an
            // empty value.
            if (object.has("voucherno")) {
                JsonArray voucherNumberArray = object.getAsJsonArray("voucherno");
                StringBuilder voucherNumberString = new StringBuilder();
                for (int i = 0; i < voucherNumberArray.size(); i++) {
                    // The separator is added only once text exists, so the value never starts with
                    // a newline.
                    if (voucherNumberString.length() > 0) {
                        voucherNumberString.append("\n");
                    }
                    voucherNumberString.append(voucherNumberArray.get(i).getAsString());
                }
                rrAccountEntry.addItem(GlobalVariables.context.getString(R.string.serial_no), voucherNumberString.toString());
            }
            if (object.has("serviceno")) {
                rrAccountEntry.addItem(GlobalVariables.context.getString(R.string.service_no), object.get("serviceno").getAsString());
                // The service number fills both a row and desc.
                rrAccountEntry.setDesc(object.get("serviceno").getAsString());
            }
            if (object.has("voucheramt")) {
                rrAccountEntry.addItem(GlobalVariables.context.getString(R.string.amount), object.get("voucheramt").getAsString());
            }
            // A redeemdate that is present and non-empty gives redeemed. A redeemdate that is
            // present but empty gives valid. If the key is absent, the status is also redeemed.
            // For example, "" gives valid and any date text gives redeemed.
            if (object.has("redeemdate")) {
                String status;
                String redeemDate = object.get("redeemdate").getAsString();
                if (redeemDate.length() > 0) {
                    status = GlobalVariables.context.getString(R.string.redeemed);
                } else {
                    status = GlobalVariables.context.getString(R.string.valid);
                }

                rrAccountEntry.addItem(GlobalVariables.context.getString(R.string.status), status);
            } else {
                rrAccountEntry.addItem(GlobalVariables.context.getString(R.string.status), GlobalVariables.context.getString(R.string.redeemed));
            }
            if (object.has("issuedate")) {
                rrAccountEntry.addItem(GlobalVariables.context.getString(R.string.issue_date), object.get("issuedate").getAsString());
            }
            if (object.has("expirydate")) {
                // The expiry date fills both displayDate and a row.
                rrAccountEntry.setDisplayDate(object.get("expirydate").getAsString());
                rrAccountEntry.addItem(GlobalVariables.context.getString(R.string.expiry_date), object.get("expirydate").getAsString());
            }
            // The row is added whenever the key exists, so a valid voucher with an empty
            // redeemdate shows an empty redeemed-date row.
            if (object.has("redeemdate")) {
                rrAccountEntry.addItem(GlobalVariables.context.getString(R.string.redeemed_date), object.get("redeemdate").getAsString());
            }
            // A missing image key becomes an empty string.
            rrAccountEntry.setThumbImageUrl(object.has("thumbimageurl") ? object.get("thumbimageurl").getAsString(): "");
            rrAccountEntry.setBadgeUrl(object.has("thumbimageurl") ? object.get("thumbimageurl").getAsString(): "");
            rrAccountEntry.setSplashImageUrl(object.has("splashimageurl") ? object.get("splashimageurl").getAsString(): "");
            rrAccountEntry.setTopBannerImageUrl(object.has("topbannerimageurl") ? object.get("topbannerimageurl").getAsString(): "");
            rrAccountEntry.setType(TYPE_VOUCHER_HISTORY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rrAccountEntry;
    }

    /**
     * Builds a delight-voucher entry from fields only and adds no rows. Status and member number
     * come from the caller, not the JSON. itemId is the one key matched in camel case; the others
     * are lower case.
     */
    public static RRAccountEntry fromDelightVoucher(JsonObject object, int voucherStatus, String memberNo) {
        RRAccountEntry rrAccountEntry = new RRAccountEntry();
        try {
            if (object.has("desc")) {
                rrAccountEntry.setDesc(object.get("desc").getAsString());
            }
            if (object.has("footnote")) {
                rrAccountEntry.setFootnote(object.get("footnote").getAsString());
            }
            if (object.has("vouchernumber")) {
                rrAccountEntry.setVoucherNo(object.get("vouchernumber").getAsString());
            }
            if (object.has("confirmationmessage")) {
                rrAccountEntry.setConfirmationMessage(object.get("confirmationmessage").getAsString());
            }
            if (object.has("itemId")) {
                rrAccountEntry.setItemId(object.get("itemId").getAsString());
            }
            if (object.has("vouchername")) {
                rrAccountEntry.setVoucherName(object.get("vouchername").getAsString());
            }
            if (object.has("redeemexpiremessage")) {
                rrAccountEntry.setRedeemExpireMessage(object.get("redeemexpiremessage").getAsString());
            }
            if (object.has("tnc")) {
                rrAccountEntry.setTnc(object.get("tnc").getAsString());
            }
            // These are set after parsing. A failure above leaves status at AVAILABLE and memberNo
            // null, whatever the caller passed.
            rrAccountEntry.setVoucherStatus(voucherStatus);
            rrAccountEntry.setMemberNo(memberNo);
            rrAccountEntry.setType(TYPE_VOUCHER_HISTORY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rrAccountEntry;
    }

    /**
     * Builds a transaction-history entry. transdate fills both displayDate and a row, and
     * transdesc fills both desc and a row. Rows appear in the order date, description, receiving
     * info, quantity, points, skipping absent keys.
     */
    public static RRAccountEntry fromTransHistory(JsonObject object) {
        RRAccountEntry rrAccountEntry = new RRAccountEntry();
        try {
            if (object.has("transdate")) {
                rrAccountEntry.setDisplayDate(object.get("transdate").getAsString());
                rrAccountEntry.addItem(GlobalVariables.context.getString(R.string.date_and_time), object.get("transdate").getAsString());
            }
            if (object.has("transdesc")) {
                rrAccountEntry.setDesc(object.get("transdesc").getAsString());
                rrAccountEntry.addItem(GlobalVariables.context.getString(R.string.item_desc), object.get("transdesc").getAsString());
            }
            if (object.has("receivinginfo")) {
                rrAccountEntry.addItem(GlobalVariables.context.getString(R.string.receiving_mobile_no), object.get("receivinginfo").getAsString());
            }
            if (object.has("quantity")) {
                rrAccountEntry.addItem(GlobalVariables.context.getString(R.string.quantity), object.get("quantity").getAsString());
            }
            if (object.has("points")) {
                rrAccountEntry.addItem(GlobalVariables.context.getString(R.string.total_points), object.get("points").getAsString());
            }
            // The type is set last, so a failure above leaves it at 0, which is
            // TYPE_VOUCHER_HISTORY.
            rrAccountEntry.setType(TYPE_TRANS_HISTORY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rrAccountEntry;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subHeaderText);
        dest.writeByte((byte) (isEmpty ? 1 : 0));
        dest.writeInt(type);
        dest.writeString(desc);
        dest.writeString(footnote);
        dest.writeString(voucherNo);
        dest.writeString(confirmationMessage);
        dest.writeString(itemId);
        dest.writeString(thumbImageUrl);
        dest.writeString(badgeUrl);
        dest.writeString(splashImageUrl);
        dest.writeString(topBannerImageUrl);
        dest.writeString(voucherName);
        dest.writeString(memberNo);
        dest.writeString(tnc);
        dest.writeString(redeemExpireMessage);
        dest.writeInt(voucherStatus);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public String getSubHeaderText() {
        return subHeaderText;
    }

    public void setSubHeaderText(String subHeaderText) {
        this.subHeaderText = subHeaderText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers alter this entry's rows.
     */
    public ArrayList<LabelDescription> getItems() {
        return items;
    }

    /**
     * Appends one row at the end. Duplicate labels are kept, in insertion order.
     */
    public void addItem(String label, String description) {
        items.add(new LabelDescription(label, description));
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFootnote() {
        return footnote;
    }

    public void setFootnote(String footnote) {
        this.footnote = footnote;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getConfirmationMessage() {
        return confirmationMessage;
    }

    public void setConfirmationMessage(String confirmationMessage) {
        this.confirmationMessage = confirmationMessage;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getVoucherName() {
        return voucherName;
    }

    public void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }

    public int getVoucherStatus() {
        return voucherStatus;
    }

    public void setVoucherStatus(int voucherStatus) {
        this.voucherStatus = voucherStatus;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getTnc() {
        return tnc;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

    public String getRedeemExpireMessage() {
        return redeemExpireMessage;
    }

    public void setRedeemExpireMessage(String redeemExpireMessage) {
        this.redeemExpireMessage = redeemExpireMessage;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public String getChance() {
        return chance;
    }

    public void setChance(String chance) {
        this.chance = chance;
    }

    public String getBonusChance() {
        return bonusChance;
    }

    public void setBonusChance(String bonusChance) {
        this.bonusChance = bonusChance;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    public String getSplashImageUrl() {
        return splashImageUrl;
    }

    public void setSplashImageUrl(String splashImageUrl) {
        this.splashImageUrl = splashImageUrl;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public void setBadgeUrl(String badgeUrl) {
        this.badgeUrl = badgeUrl;
    }

    public String getTopBannerImageUrl() {
        return topBannerImageUrl;
    }

    public void setTopBannerImageUrl(String topBannerImageUrl) {
        this.topBannerImageUrl = topBannerImageUrl;
    }
}
