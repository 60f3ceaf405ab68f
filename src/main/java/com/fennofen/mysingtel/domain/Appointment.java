package com.fennofen.mysingtel.domain;

/**
 * One part of an appointment being booked, kept in AppConfig's slots: 0 the service (code,
 * description), 1 the handset reserved (name, model), 2 the store (id, name, date, time, address),
 * 3 the time chosen.
 */
public class Appointment {
	private final String key;
	private final int type;
	private String code, name, description, handsetModel, date, time, address;

	public Appointment(String key, String code, String description) {
		this.key = key;
		this.type = 0;
		this.code = code;
		this.name = description;
		this.description = description;
	}

	public Appointment(String key, String name, String model, byte unused) {
		this.key = key;
		this.type = 1;
		this.name = name;
		this.handsetModel = model;
		this.description = (name + " " + model).trim();
	}

	public Appointment(String key, String storeId, String storeName, String date, String time, String address) {
		this.key = key;
		this.type = 2;
		this.code = storeId;
		this.name = storeName;
		this.date = date;
		this.time = time;
		this.address = address;
		this.description = storeName + "\n" + address;
	}

	public Appointment(String key, String summary) {
		this.key = key;
		this.type = 3;
		this.name = summary;
		this.description = summary;
	}

	public final String getKey() { return key; }
	public final int getType() { return type; }
	public final String getCode() { return code; }
	public final String getName() { return name; }
	public final String getDescription() { return description; }
	public final String getSummary() { return description; }
	public final String getHandsetModel() { return handsetModel; }
	public final String getHandsetStockCode() { return handsetModel; }
	public final String getDate() { return date; }
	public final String getTime() { return time; }
	public final String getStoreDate() { return date; }
	public final String getStoreTime() { return time; }
	public final String getAddress() { return address; }
}
