/*
 * Holds one billing account's display strings and a selection flag, built either from a JSON
 * response or from a Parcel. parseAccounts walks the "accounts" array and turns each element into
 * an instance through the private JSON constructor, so callers get a ready list without using that
 * constructor directly. The Parcel constructor and writeToParcel must keep the same field order,
 * because parcel values are read back by position.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillSummary implements Parcelable {
	private String title;
	private String details;
	private String balanceAmount;
	private String balanceAmountUnit;

	private String billingAddressTitle;
	private String billingAddress;

	private String accountNumber;
	private String accountName;
	private boolean selected;

	public static final Parcelable.Creator CREATOR = new BillSummaryCreator();

	public BillSummary() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, which is not the declaration
	 * order; selected comes back true only for a byte equal to 1.
	 */
	private BillSummary(Parcel parcel) {
		this.title = parcel.readString();
		this.details = parcel.readString();
		this.accountNumber = parcel.readString();
		this.billingAddressTitle = parcel.readString();
		this.billingAddress = parcel.readString();
		this.selected = parcel.readByte() == 1;
		this.balanceAmount = parcel.readString();
		this.accountName = parcel.readString();
		this.balanceAmountUnit = parcel.readString();
	}

	// Used by the Parcelable creator.
	BillSummary(Parcel parcel, byte unused) {
		this(parcel);
	}

	/**
	 * Each missing key yields an empty string rather than null. If a getString call throws, the
	 * exception is only printed and every field after it stays null; selected is never read from
	 * JSON, so it starts false.
	 */
	private BillSummary(JSONObject jsonObject) {
		try {
			title = jsonObject.has("title") ? jsonObject.getString("title") : "";
			details = jsonObject.has("details") ? jsonObject.getString("details") : "";
			accountNumber = jsonObject.has("accountnumber") ? jsonObject.getString("accountnumber") : "";
			billingAddressTitle = jsonObject.has("billingaddresstitle") ? jsonObject.getString("billingaddresstitle") : "";
			billingAddress = jsonObject.has("billingaddress") ? jsonObject.getString("billingaddress") : "";
			balanceAmount = jsonObject.has("balanceamount") ? jsonObject.getString("balanceamount") : "";
			accountName = jsonObject.has("accountname") ? jsonObject.getString("accountname") : "";
			balanceAmountUnit = jsonObject.has("balanceamountunit") ? jsonObject.getString("balanceamountunit") : "";

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty list when the object has no "accounts" key. A JSONException on any element
	 * ends the loop, so the list keeps only the accounts parsed before it; the raw ArrayList holds
	 * BillSummary objects.
	 */
	public static ArrayList parseAccounts(JSONObject jsonObject) {
		ArrayList list = new ArrayList<BillSummary>();
		try {
			if (jsonObject.has("accounts")) {
				JSONArray jsonArray = jsonObject.getJSONArray("accounts");
				for (int i = 0; i < jsonArray.length(); i++) {
					BillSummary usage = new BillSummary(jsonArray.getJSONObject(i));

					list.add(usage);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;

	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final String getTitle() {
		return title;
	}

	public final String getDetails() {
		return details;
	}

	public final String getAccountNumber() {
		return accountNumber;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final String getBillingAddressTitle() {
		return billingAddressTitle;
	}

	public final String getBillingAddress() {
		return billingAddress;
	}

	public final String getBalanceAmount() {
		return balanceAmount;
	}

	public final String getAccountName() {
		return accountName;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.title);
		parcel.writeString(this.details);
		parcel.writeString(this.accountNumber);
		parcel.writeString(this.billingAddressTitle);
		parcel.writeString(this.billingAddress);
		// The boolean goes over as a single byte, 1 for true and 0 for false, matching the
		// readByte check in the Parcel constructor.
		parcel.writeByte((byte) (this.selected ? 1 : 0));
		parcel.writeString(this.balanceAmount);
		parcel.writeString(this.accountName);
		parcel.writeString(this.balanceAmountUnit);
	}
}
