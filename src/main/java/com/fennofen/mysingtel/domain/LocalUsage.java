/*
 * Models one local usage entry, with its allowance, amount used and supplementary lists, built
 * from a JSON object plus caller-supplied context such as type, plan and period. The JSON
 * constructor reads the raw amounts and then calls updateDerivedValues, which turns them into
 * display values: the allowance text, a remaining value and a percentage. Setters let callers fill
 * the other display strings afterwards. Every field except selectedIndex is written to and read
 * from a Parcel in one fixed order, so a new field means changing writeToParcel and the Parcel
 * constructor together.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalUsage extends BaseItem implements Parcelable {
	private String type;
	private String category;
	private String unitText;
	private String percentUsed;
	private String summary;
	private String subtitle;
	private String usageAmount;
	private String remaining;
	private String allowanceText;
	private String usageText;
	private String planId;
	private String amountText;
	private boolean selected;
	private int allocatedAmount;
	private String unitName;
	private double amountPerUnit;
	/**
	 * unitAmount comes from UsageUnitAmount and is the numerator of percentUsed.
	 */
	private double unitAmount;
	private int totalUnits;
	private int sequence;
	private String unitCode;
	private boolean hasDetails;
	private int rank;
	private boolean unlimited;
	private int selectedIndex;
	private String periodStart;
	private String periodEnd;
	private String usageGroup;
	private String usageCode;
	private String usageLabel;
	private String usageDetail;
	private String usageNote;
	private String usageHint;
	private String usageStatus;
	private String usageRef;
	private String usageSource;

	private ArrayList supplementaryDataUsages;
	private ArrayList supplementarySmsUsages;
	private ArrayList supplementaryVoiceUsages;

	public static final Parcelable.Creator CREATOR = new LocalUsageCreator();

	/**
	 * selectedIndex starts at -1 in every constructor; it is not parcelled, so an instance read
	 * from a Parcel also has -1.
	 */
	public LocalUsage() {
		this.selected = false;
		this.hasDetails = false;
		this.selectedIndex = -1;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, and each byte means true only
	 * when it equals 1. The three supplementary lists are read with the class loaders of
	 * SupplementaryDataUsage, SupplementarySmsUsage and SupplementaryVoiceUsage, the element types
	 * expected in each.
	 */
	private LocalUsage(Parcel parcel) {
		this.selected = false;
		this.hasDetails = false;
		this.selectedIndex = -1;
		this.type = parcel.readString();
		this.category = parcel.readString();
		this.unitText = parcel.readString();
		this.percentUsed = parcel.readString();
		this.summary = parcel.readString();
		this.subtitle = parcel.readString();
		this.usageAmount = parcel.readString();
		this.remaining = parcel.readString();
		this.allowanceText = parcel.readString();
		this.usageText = parcel.readString();
		this.planId = parcel.readString();
		this.amountText = parcel.readString();
		this.selected = parcel.readByte() == 1;
		this.allocatedAmount = parcel.readInt();
		this.unitName = parcel.readString();
		this.amountPerUnit = parcel.readDouble();
		this.unitAmount = parcel.readDouble();
		this.totalUnits = parcel.readInt();
		this.sequence = parcel.readInt();
		this.unitCode = parcel.readString();
		this.hasDetails = parcel.readByte() == 1;
		this.rank = parcel.readInt();
		this.unlimited = parcel.readByte() == 1;
		this.periodStart = parcel.readString();
		this.periodEnd = parcel.readString();
		this.supplementaryDataUsages = new ArrayList();
		parcel.readList(this.supplementaryDataUsages, SupplementaryDataUsage.class.getClassLoader());
		this.supplementarySmsUsages = new ArrayList();
		parcel.readList(this.supplementarySmsUsages, SupplementarySmsUsage.class.getClassLoader());
		this.supplementaryVoiceUsages = new ArrayList();
		parcel.readList(this.supplementaryVoiceUsages, SupplementaryVoiceUsage.class.getClassLoader());
		this.usageCode = parcel.readString();
		this.usageLabel = parcel.readString();
		this.usageGroup = parcel.readString();
		this.usageDetail = parcel.readString();
		this.usageNote = parcel.readString();
		this.usageHint = parcel.readString();
		this.usageStatus = parcel.readString();
		this.usageRef = parcel.readString();
		this.usageSource = parcel.readString();
	}

	// Used by the Parcelable creator.
	LocalUsage(Parcel parcel, byte unused) {
		this(parcel);
	}

	/**
	 * type is dereferenced when the JSON has a UsageAmount key, so it must be non-null in that
	 * case.
	 */
	public LocalUsage(JSONObject jsonObject, String type, int sequence, String category, String planId, String unitCode, int rank,
			boolean unlimited, String periodStart, String periodEnd) {
		this.selected = false;
		this.hasDetails = false;
		this.selectedIndex = -1;

		// JSON-built usages always report details; the no-argument constructor leaves hasDetails
		// false.
		this.hasDetails = true;
		this.category = category;
		this.rank = rank;
		this.planId = planId;
		this.unitCode = unitCode;
		this.sequence = sequence;
		this.type = type;
		this.unlimited = unlimited;
		this.periodStart = periodStart;
		this.periodEnd = periodEnd;
		try {
			// Missing keys fall back to 0, 0.0 or an empty string. If a getter throws, the fields
			// after it keep their defaults.
			this.allocatedAmount = jsonObject.has("AllocatedUnitAmount") ? jsonObject.getInt("AllocatedUnitAmount") : 0;
			this.unitName = jsonObject.has("UsageUnit") ? jsonObject.getString("UsageUnit") : "";
			this.amountPerUnit = jsonObject.has("UsageAmountPerUnit") ? jsonObject.getDouble("UsageAmountPerUnit") : 0.0D;
			this.unitAmount = jsonObject.has("UsageUnitAmount") ? jsonObject.getDouble("UsageUnitAmount") : 0.0D;
			this.unitText = 
					jsonObject.has("UsageUnitText") ? jsonObject.getString("UsageUnitText") : "";
					
			// Data plans keep a fractional amount while other types are truncated by getInt: a
			// JSON value of 3.7 becomes "3.7" for "dataplan" but "3" otherwise. Without the key,
			// usageAmount stays null.
			if (jsonObject.has("UsageAmount")) {
				if (type.equals("dataplan"))
					this.usageAmount = String.valueOf(jsonObject.getDouble("UsageAmount"));
				else {
					this.usageAmount = String.valueOf(jsonObject.getInt("UsageAmount"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after the catch, so the derived values exist even when parsing stopped early.
		updateDerivedValues();
	}

	public final String getUsageLabel() {
		return this.usageLabel;
	}

	public final String getUsageCode() {
		return this.usageCode;
	}

	public final ArrayList getSupplementarySmsUsages() {
		return supplementarySmsUsages;
	}

	public final ArrayList getSupplementaryVoiceUsages() {
		return supplementaryVoiceUsages;
	}

	public final ArrayList getSupplementaryDataUsages() {
		return supplementaryDataUsages;
	}

	public final String getUsageStatus() {
		return usageStatus;
	}

	public final String getUsageRef() {
		return usageRef;
	}

	public final String getUsageSource() {
		return usageSource;
	}

	/**
	 * Does not refresh allowanceText or percentUsed; call updateDerivedValues afterwards to bring
	 * them in line.
	 */
	public final void setAllocatedAmount(int allocatedAmount) {
		this.allocatedAmount = allocatedAmount;
	}

	public final void setSupplementarySmsUsages(ArrayList supplementarySmsUsages) {
		this.supplementarySmsUsages = supplementarySmsUsages;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public final void setSupplementaryVoiceUsages(ArrayList supplementaryVoiceUsages) {
		this.supplementaryVoiceUsages = supplementaryVoiceUsages;
	}

	public final void setSupplementaryDataUsages(ArrayList supplementaryDataUsages) {
		this.supplementaryDataUsages = supplementaryDataUsages;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final boolean isUnlimited() {
		return unlimited;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final int getRank() {
		return rank;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	// Recomputes the allowance text, remaining amount and percentage used.
	public final void updateDerivedValues() {
		// A null type is treated like "dataplan". With allocatedAmount 5, amountPerUnit 1.5 and
		// unitName "GB", a data plan shows "7.5 GB", while any other type casts the product to int
		// and shows "7 GB".
		if ((this.type == null) || (this.type.equals("dataplan")))
			this.allowanceText = (this.allocatedAmount * this.amountPerUnit + " " + this.unitName);
		else {
			this.allowanceText = ((int) (this.allocatedAmount * this.amountPerUnit) + " " + this.unitName);
		}

		// remaining is reset to "0" on each call, overwriting any value given through
		// setRemaining, so that setter must be called again after recomputing.
		this.remaining = "0";
		try
		{
			// The percentage uses unitAmount over allocatedAmount, not usageAmount: unitAmount 2.5
			// of allocatedAmount 5 gives 2.5 / 5 * 100 = "50.0". A zero allocation short-circuits
			// to "0" before any division.
			this.percentUsed = this.allocatedAmount == 0 ? "0" : ("" + this.unitAmount / this.allocatedAmount * 100.0D);
		} catch (Exception e) {
			this.percentUsed = "0"; }
	}

	public final void setUnitText(String unitText) {
		this.unitText = unitText;
	}

	public final String getUnitCode() {
		return this.unitCode;
	}

	public final void setPercentUsed(String percentUsed) {
		this.percentUsed = percentUsed;
	}

	public final int getAllocatedAmount() {
		return this.allocatedAmount;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getType() {
		return this.type;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final String getCategory() {
		return this.category;
	}

	public final void setUsageAmount(String usageAmount) {
		this.usageAmount = usageAmount;
	}

	public final String getUnitText() {
		return unitText;
	}

	public final void setRemaining(String remaining) {
		this.remaining = remaining;
	}

	public final String getPercentUsed() {
		return percentUsed;
	}

	public final void setAllowanceText(String allowanceText) {
		this.allowanceText = allowanceText;
	}

	public final String getUsageAmount() {
		return usageAmount;
	}

	public final void setUsageText(String usageText) {
		this.usageText = usageText;
	}

	public final String getRemaining() {
		return remaining;
	}

	public final void setPlanId(String planId) {
		this.planId = planId;
	}

	public final String getAllowanceText() {
		return allowanceText;
	}

	public final void setAmountText(String amountText) {
		this.amountText = amountText;
	}

	public final String getUsageText() {
		return usageText;
	}

	public final void setUsageNote(String usageNote) {
		this.usageNote = usageNote;
	}

	public final String getPlanId() {
		return planId;
	}

	public final void setUsageDetail(String usageDetail) {
		this.usageDetail = usageDetail;
	}

	public final String getAmountText() {
		return amountText;
	}

	public final void setUsageLabel(String usageLabel) {
		this.usageLabel = usageLabel;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setUsageCode(String usageCode) {
		this.usageCode = usageCode;
	}

	public final boolean hasDetails() {
		return hasDetails;
	}

	public final void setUsageGroup(String usageGroup) {
		this.usageGroup = usageGroup;
	}

	public final String getPeriodStart() {
		return this.periodStart;
	}

	public final void setUsageStatus(String usageStatus) {
		this.usageStatus = usageStatus;
	}

	// Nuovo usages are counted in units: only they carry an amount per unit.
	public final boolean isNuovo() {
		// Instances built without UsageAmountPerUnit hold 0.0 and so return false.
		return this.amountPerUnit > 0;
	}

	public final String getPeriod() {
		// Returns null when no start is set; otherwise joins start and end with a spaced hyphen,
		// without checking end.
		return this.periodStart == null ? null : this.periodStart + " - " + this.periodEnd;
	}

	public final String getPeriodEnd() {
		return this.periodEnd;
	}

	public final void setUsageRef(String usageRef) {
		this.usageRef = usageRef;
	}

	public final String getUsageHint() {
		return usageHint;
	}

	public final void setUsageSource(String usageSource) {
		this.usageSource = usageSource;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.type);
		parcel.writeString(this.category);
		parcel.writeString(this.unitText);
		parcel.writeString(this.percentUsed);
		parcel.writeString(this.summary);
		parcel.writeString(this.subtitle);
		parcel.writeString(this.usageAmount);
		parcel.writeString(this.remaining);
		parcel.writeString(this.allowanceText);
		parcel.writeString(this.usageText);
		parcel.writeString(this.planId);
		parcel.writeString(this.amountText);
		// Booleans go over as one byte each, 1 or 0, while the ints and doubles keep their binary
		// form.
		parcel.writeByte((byte) (this.selected ? 1 : 0));
		parcel.writeInt(this.allocatedAmount);
		parcel.writeString(this.unitName);
		parcel.writeDouble(this.amountPerUnit);
		parcel.writeDouble(this.unitAmount);
		parcel.writeInt(this.totalUnits);
		parcel.writeInt(this.sequence);
		parcel.writeString(this.unitCode);
		parcel.writeByte((byte) (this.hasDetails ? 1 : 0));
		parcel.writeInt(this.rank);
		parcel.writeByte((byte) (this.unlimited ? 1 : 0));
		parcel.writeString(this.periodStart);
		parcel.writeString(this.periodEnd);
		// The three lists are written between periodEnd and usageCode; the Parcel constructor must
		// read them at this same position.
		parcel.writeList(this.supplementaryDataUsages);
		parcel.writeList(this.supplementarySmsUsages);
		parcel.writeList(this.supplementaryVoiceUsages);
		parcel.writeString(this.usageCode);
		parcel.writeString(this.usageLabel);
		parcel.writeString(this.usageGroup);
		parcel.writeString(this.usageDetail);
		parcel.writeString(this.usageNote);
		parcel.writeString(this.usageHint);
		parcel.writeString(this.usageStatus);
		parcel.writeString(this.usageRef);
		parcel.writeString(this.usageSource);
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final String getUsageNote() {
		return usageNote;
	}

	public final String getUsageDetail() {
		return usageDetail;
	}
}
