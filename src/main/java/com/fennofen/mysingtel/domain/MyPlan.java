/*
 * Mutable bean for a plan: its descriptive strings, up to three VASProduct add-ons, contract term
 * and end, an auto-renew flag, a status and a subscribed flag. Callers fill it through setters. It
 * is passed between Android components in a Parcel, and writeToParcel and the Parcel constructor
 * must follow one fixed field sequence.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class MyPlan implements Parcelable{
	
	private String planId;
	private String planName;
	private String planDescription;
	private String planPrice;
	private String planValidity;
	private String planCode;
	private String planCategory;
	private String planType;
	
	private VASProduct primaryAddOn;
	private VASProduct secondaryAddOn;
	private VASProduct tertiaryAddOn;

	private String contractTerm;
	private String contractEnd;
	private boolean autoRenew;
	
	private String status;
	private boolean subscribed;  
	
	public static final Parcelable.Creator CREATOR = new MyPlanCreator();
	
	public MyPlan(){
		super();
	}
	
	public final String getPlanId() {
		return planId;
	}
	public final void setPrimaryAddOn(VASProduct primaryAddOn) {
		this.primaryAddOn = primaryAddOn;
	}
	/**
	 * The boxed Boolean is auto-unboxed, so a null argument throws NullPointerException.
	 */
	public final void setSubscribed(Boolean subscribed) {
		this.subscribed = subscribed;
	}
	public final void setPlanId(String planId) {
		this.planId = planId;
	}
	public final void setAutoRenew(boolean autoRenew) {
		this.autoRenew = autoRenew;
	}
	public final String getPlanName() {
		return planName;
	}
	public final void setSecondaryAddOn(VASProduct secondaryAddOn) {
		this.secondaryAddOn = secondaryAddOn;
	}
	public final void setPlanName(String planName) {
		this.planName = planName;
	}
	public final String getPlanDescription() {
		return planDescription;
	}
	public final void setTertiaryAddOn(VASProduct tertiaryAddOn) {
		this.tertiaryAddOn = tertiaryAddOn;
	}
	public final void setPlanDescription(String planDescription) {
		this.planDescription = planDescription;
	}
	public final String getPlanPrice() {
		return planPrice;
	}
	public final void setPlanPrice(String planPrice) {
		this.planPrice = planPrice;
	}
	public final String getPlanValidity() {
		return planValidity;
	}
	public final void setPlanValidity(String planValidity) {
		this.planValidity = planValidity;
	}
	public final String getPlanCode() {
		return planCode;
	}
	public final void setPlanType(String planType) {
		this.planType = planType;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	public final String getPlanCategory() {
		return planCategory;
	}
	public final void setPlanCode(String planCode) {
		this.planCode = planCode;
	}
	public final String getContractTerm() {
		return contractTerm;
	}
	public final void setPlanCategory(String planCategory) {
		this.planCategory = planCategory;
	}
	public final String getContractEnd() {
		return contractEnd;
	}
	
	public final void setContractTerm(String contractTerm) {
		this.contractTerm = contractTerm;
	}
	public final boolean isAutoRenew() {
		return autoRenew;
	}
	public final void setContractEnd(String contractEnd) {
		this.contractEnd = contractEnd;
	}
	public final String getStatus() {
		return status;
	}
	public final void setStatus(String status) {
		this.status = status;
	}
	public final boolean isSubscribed() {
		return subscribed;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The sequence is eight strings (planType comes before planCategory, and planCode comes
		// last, unlike the field declarations), then the three add-ons, two contract strings, the
		// autoRenew byte, status and the subscribed byte. The Parcel constructor must read exactly
		// this sequence, or every later field is misread.
		out.writeString(planId);
		out.writeString(planName);
		out.writeString(planDescription);
		out.writeString(planPrice);
		out.writeString(planValidity);
		out.writeString(planType);
		out.writeString(planCategory);
		out.writeString(planCode);
		// writeParcelable records the object's class name with its data, and a null add-on is
		// written as null and read back as null. The flag is passed on to the add-on's own
		// writeToParcel.
		out.writeParcelable(primaryAddOn, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		out.writeParcelable(secondaryAddOn, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		out.writeParcelable(tertiaryAddOn, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		out.writeString(contractTerm);
		out.writeString(contractEnd);
		// A boolean takes one byte, 1 or 0, and the reader treats only 1 as true.
		out.writeByte((byte) (autoRenew ? 1 : 0));
		out.writeString(status);
		out.writeByte((byte) (subscribed ? 1 : 0));
	}
	
	private MyPlan(Parcel in) {
		planId = in.readString();
		planName = in.readString();
		planDescription = in.readString();
		planPrice = in.readString();
		planValidity = in.readString();
		planType = in.readString();
		planCategory = in.readString();
		planCode = in.readString();
		// VASProduct's class loader lets readParcelable find the add-on class from the recorded
		// class name.
		primaryAddOn = in.readParcelable(VASProduct.class.getClassLoader());
		secondaryAddOn = in.readParcelable(VASProduct.class.getClassLoader());
		tertiaryAddOn = in.readParcelable(VASProduct.class.getClassLoader());
		contractTerm = in.readString();
		contractEnd = in.readString();
		autoRenew = in.readByte() == 1;
		status = in.readString();
		subscribed = in.readByte() == 1;
	}

	// Used by the creator.
	MyPlan(Parcel in, byte marker) {
		this(in);
	}
}
