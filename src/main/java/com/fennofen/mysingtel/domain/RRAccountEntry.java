/*
 * Holds one row of a rewards account screen, built either from one of several JSON shapes or
 * rebuilt from a Parcel. Each static from...Json factory fills a different subset of the shared
 * fields and stamps an integer type (0, 1 or 2), which callers read back with getType. The item
 * and transaction factories also build an ordered list of LabelDescription caption/value pairs.
 * Their captions come from string resources through AppConfig.context, so that context must be set
 * before those two factories run. Parcelling writes every field in a fixed order, ending with the
 * label list, and the private Parcel constructor reads them back in that same order.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.util.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RRAccountEntry implements Parcelable {

    public static final Creator<RRAccountEntry> CREATOR = new RRAccountEntryCreator();
    private String date;
    private String value;
    private String expiryDate;
    private String description;
    /**
     * Set to true by the int-type constructor, or by a parcel that stored true; the JSON factories
     * leave it false.
     */
    private boolean selected;
    /**
     * Row kind, as stamped by the factories: 0 from the points, voucher and item factories, 1 from
     * the period and draw factories, 2 from the transaction factory.
     */
    private int type;
    /**
     * Raw list of LabelDescription pairs. Pairs are appended in the order the item and transaction
     * factories find keys, and the list is parcelled with writeTypedList.
     */
    private ArrayList labels;
    private String details;
    private String footnote;
    private String voucherNumber;
    private String confirmationMessage;
    private String itemId;
    private String imageUrl;
    private String voucherName;
    private String extraInfo;
    private String terms;
    private String redeemExpireMessage;

    /**
     * Comes from the caller, through fromVoucherJson or the name/count constructor, and never from
     * the JSON itself.
     */
    private int count;

    /**
     * Creates the empty label list; the type and Parcel constructors chain here before they fill
     * their fields.
     */
    public RRAccountEntry() {
        labels = new ArrayList();
    }

    /**
     * Starts selected, with the given type and no other data.
     */
    public RRAccountEntry(int type) {
        this();

        this.selected = true;
        this.type = type;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values are positional,
     * so any change to one side must be mirrored on the other. A boolean comes back true only when
     * the stored byte is 1.
     */
    private RRAccountEntry(final Parcel in) {
        this();

        this.date = in.readString();
        this.value = in.readString();
        this.expiryDate = in.readString();
        this.description = in.readString();
        this.selected = in.readByte() == 1;
        this.type = in.readInt();

        this.details = in.readString();
        this.footnote = in.readString();
        this.voucherNumber = in.readString();
        this.confirmationMessage = in.readString();
        this.itemId = in.readString();
        this.imageUrl = in.readString();

        this.voucherName = in.readString();
        this.extraInfo = in.readString();
        this.terms = in.readString();
        this.redeemExpireMessage= in.readString();

        this.count = in.readInt();
        // Appends into the list created by this(), using the LabelDescription creator to match
        // writeTypedList.
        in.readTypedList(labels, LabelDescription.CREATOR);
    }

    // Used by the creator to reach the private parcel constructor.
    RRAccountEntry(final Parcel in, byte unused) {
        this(in);
    }

    /**
     * Sets only the name, the count and type 0; every other field, including labels, stays null.
     */
    public RRAccountEntry(String voucherName, int count) {
        this.voucherName = voucherName;
        this.count = count;
        this.type  = 0;
    }

    /**
     * Unlike the optional keys, desc is read without a has check. A missing desc therefore throws
     * JSONException before anything else is set; the catch logs it and the entry is returned with
     * null fields and type 0. Optional keys fall back to an empty string.
     */
    public static RRAccountEntry fromPeriodJson(final JSONObject jsonEntry) {
        final RRAccountEntry entry = new RRAccountEntry();
        try {
            entry.description = jsonEntry.getString("desc");
            entry.date = jsonEntry.has("period")? jsonEntry.getString("period") : "";
            entry.value = jsonEntry.has("numberofchance")? jsonEntry.getString("numberofchance"):  "";
            entry.expiryDate = jsonEntry.has("drawdate")? jsonEntry.getString("drawdate") : "";
            entry.type = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entry;
    }

    /**
     * Missing keys become null here, not the empty string used by the points and draw factories.
     * count and extraInfo are copied from the arguments, and type is 0. A JSONException part way
     * through stops the remaining assignments, and the partly filled entry is still returned.
     */
    public static RRAccountEntry fromVoucherJson(final JSONObject jsonEntry, int count, String extraInfo) {
        final RRAccountEntry entry = new RRAccountEntry();
        try {
            entry.details = jsonEntry.has("desc") ? jsonEntry.getString("desc") : null;
            entry.footnote = jsonEntry.has("footnote")? jsonEntry.getString("footnote") : null;
            entry.voucherNumber = jsonEntry.has("vouchernumber")? jsonEntry.getString("vouchernumber") : null;
            entry.confirmationMessage = jsonEntry.has("confirmationmessage")? jsonEntry.getString("confirmationmessage")
                    : null;
            entry.itemId = jsonEntry.has("itemid")? jsonEntry.getString("itemid") : null;
            entry.imageUrl = jsonEntry.has("imageurl")? jsonEntry.getString("imageurl") : null;

            entry.voucherName = jsonEntry.has("vouchername")? jsonEntry.getString("vouchername")
                    : null;
            entry.redeemExpireMessage= jsonEntry.has("redeemexpiremessage")? jsonEntry.getString("redeemexpiremessage")
                    : null;
            entry.terms = jsonEntry.has("tnc")? jsonEntry.getString("tnc")
                    : null;


            entry.count = count;
            entry.extraInfo = extraInfo;
            entry.type = 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entry;
    }

    /**
     * Each call appends one pair, so the order of calls fixes the order of the label list.
     */
    private void addLabel(String label, String desc){
        labels.add(new LabelDescription(label, desc));
    }

    /**
     * Maps date, points and expirydate into the generic date, value and expiryDate slots,
     * defaulting each to an empty string, and stamps type 0.
     */
    public static RRAccountEntry fromPointsJson(final JSONObject jsonEntry) {
        final RRAccountEntry entry = new RRAccountEntry();
        try {
            entry.date = jsonEntry.has("date") ? jsonEntry.getString("date") : "";
            entry.value = jsonEntry.has("points") ? jsonEntry.getString("points") : "";
            entry.expiryDate = jsonEntry.has("expirydate")? jsonEntry.getString("expirydate") : "";
            entry.type = 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entry;
    }

    /**
     * Uses the same key mapping as fromPointsJson; only the stamped type differs, 1 instead of 0.
     */
    public static RRAccountEntry fromDrawJson(final JSONObject jsonEntry) {
        final RRAccountEntry entry = new RRAccountEntry();
        try {
            entry.date = jsonEntry.has("date") ? jsonEntry.getString("date") : "";
            entry.value = jsonEntry.has("points") ? jsonEntry.getString("points") : "";
            entry.expiryDate = jsonEntry.has("expirydate")? jsonEntry.getString("expirydate") : "";
            entry.type = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entry;
    }

    /**
     * Adds a label for each key that is present, in a fixed order: description, serial numbers,
     * status, amount, issue date, expiry date, redeemed date. The item description also goes into
     * date, and expirydate goes into expiryDate.
     */
    public static RRAccountEntry fromItemJson(final JSONObject jsonEntry) {
        final RRAccountEntry entry = new RRAccountEntry();

        try {
            if (jsonEntry.has("itemdesc")) {
                entry.date = jsonEntry.getString("itemdesc");
                entry.addLabel(AppConfig.context.getString(R.string.description),jsonEntry.getString("itemdesc"));
            }

            // Serial numbers are joined one per line: for example ["A1","B2"] becomes A1, a
            // newline, then B2. An empty array gives an empty string, and the label is still
            // added.
            if (jsonEntry.has("voucherno")) {
                JSONArray vouchers = jsonEntry.getJSONArray("voucherno");
                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < vouchers.length(); ++i) {
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(vouchers.getString(i));
                }
                entry.addLabel(AppConfig.context.getString(R.string.serial_no),sb.toString());
            }

            // A non-empty redeemdate sets value to the redeemed text and an empty one sets it to
            // the valid text; the status label repeats that value. With no redeemdate key, the
            // status label gets the redeemed text while value stays null.
            if (jsonEntry.has("redeemdate")) {
                if(jsonEntry.getString("redeemdate").length() > 0)
                    entry.value = AppConfig.context.getString(R.string.redeemed);
                else
                    entry.value = AppConfig.context.getString(R.string.valid);
                entry.addLabel(AppConfig.context.getString(R.string.status),entry.value);
            } else {
                entry.addLabel(AppConfig.context.getString(R.string.status),AppConfig.context.getString(R.string.redeemed));
            }

            if (jsonEntry.has("voucheramt")) {
                entry.addLabel(AppConfig.context.getString(R.string.amount),jsonEntry.getString("voucheramt"));

            }
            if (jsonEntry.has("issuedate")) {
                entry.addLabel(AppConfig.context.getString(R.string.issue_date),jsonEntry.getString("issuedate"));

            }

            if (jsonEntry.has("expirydate")) {
                entry.expiryDate = jsonEntry.getString("expirydate");
                entry.addLabel(AppConfig.context.getString(R.string.expiry_date),jsonEntry.getString("expirydate"));
            }

            // Added after the expiry label, so the redeemed date ends the list. An empty
            // redeemdate still produces this label, with an empty value.
            if (jsonEntry.has("redeemdate")) {
                entry.addLabel(AppConfig.context.getString(R.string.redeemed_date),jsonEntry.getString("redeemdate"));
            }

            entry.type = 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entry;
    }

    /**
     * Builds a type 2 entry. transdate also fills date, and transdesc fills expiryDate, so
     * getExpiryDate returns the description for these rows. Labels follow the order date,
     * description, receiving number, quantity, points, each added only when its key exists.
     */
    public static RRAccountEntry fromTransactionJson(final JSONObject jsonEntry) {
        final RRAccountEntry entry = new RRAccountEntry();

        try {
            if (jsonEntry.has("transdate")) {
                entry.date = jsonEntry.getString("transdate");
                entry.addLabel(AppConfig.context.getString(R.string.date_and_time),jsonEntry.getString("transdate"));
            }

            if (jsonEntry.has("transdesc")) {
                entry.expiryDate = jsonEntry.getString("transdesc");
                entry.addLabel(AppConfig.context.getString(R.string.item_desc), jsonEntry.getString("transdesc"));
            }

            if (jsonEntry.has("receivinginfo")) {
                entry.addLabel(AppConfig.context.getString(R.string.receiving_mobile_no),jsonEntry.getString("receivinginfo"));
            }

            if (jsonEntry.has("quantity")) {
                entry.addLabel(AppConfig.context.getString(R.string.quantity),jsonEntry.getString("quantity"));
            }

            if (jsonEntry.has("points")) {
                entry.addLabel(AppConfig.context.getString(R.string.total_points),jsonEntry.getString("points"));
            }

            entry.type = 2;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entry;
    }

    public final String getDate() {
        return date;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final String getValue() {
        return value;
    }

    public final String getExpiryDate() {
        return expiryDate;
    }

    public final String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final int getType() {
        return type;
    }

    public final boolean isSelected() {
        return selected;
    }

    /**
     * Returns the entry's own list, so changes made by the caller alter what is later parcelled.
     */
    public final ArrayList getLabels() {
        return labels;
    }

    public final String getDetails() {
        return details;
    }

    public final String getFootnote() {
        return footnote;
    }

    public final String getVoucherNumber() {
        return voucherNumber;
    }

    public final String getConfirmationMessage() {
        return confirmationMessage;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getVoucherName() {
        return voucherName;
    }

    public final int getCount() {
        return count;
    }

    public final String getExtraInfo() {
        return extraInfo;
    }

    public final String getTerms() {
        return terms;
    }

    public final String getRedeemExpireMessage() {
        return redeemExpireMessage;
    }

    /**
     * Defines the layout the Parcel constructor reads back: strings and ints in field order,
     * selected as byte 1 or 0, then count, with labels last.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.date);
        dest.writeString(this.value);
        dest.writeString(this.expiryDate);
        dest.writeString(this.description);
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeInt(this.type);
        dest.writeString(this.details);
        dest.writeString(this.footnote);
        dest.writeString(this.voucherNumber);
        dest.writeString(this.confirmationMessage);
        dest.writeString(this.itemId);
        dest.writeString(this.imageUrl);
        dest.writeString(this.voucherName);
        dest.writeString(this.extraInfo);
        dest.writeString(this.terms);
        dest.writeString(this.redeemExpireMessage);

        dest.writeInt(this.count);
        dest.writeTypedList(labels);
    }
}
