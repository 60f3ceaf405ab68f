package com.fennofen.mysingtel.domain;

/** A line (service) of the rewards account: its id and its mobile number. */
public class LineItem {
	private final String id, number;

	public LineItem(String id, String number) {
		this.id = id;
		this.number = number;
	}

	public final String getId() { return id; }
	public final String getNumber() { return number; }
}
