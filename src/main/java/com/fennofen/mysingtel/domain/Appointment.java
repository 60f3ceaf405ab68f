package com.fennofen.mysingtel.domain;

/**
 * One step of an appointment being booked under its booking key: the service (code, description), the
 * handset (stock code, model), the store (id, name, date, time, address) or the date and time chosen.
 */
public class Appointment {
    private final String key;
    private int type;
    private String code = "", name = "", description = "", date = "", time = "", address = "", handsetStockCode = "";

    public Appointment(String key, String code, String description) {
        this.key = key;
        this.code = code;
        this.description = description;
    }

    public Appointment(String key, String handsetStockCode, String name, byte handset) {
        this.key = key;
        this.handsetStockCode = handsetStockCode;
        this.name = name;
        this.type = 1;
    }

    public Appointment(String key, String code, String name, String date, String time, String address) {
        this.key = key;
        this.code = code;
        this.name = name;
        this.date = date;
        this.time = time;
        this.address = address;
        this.type = 2;
    }

    public Appointment(String key, String dateTime) {
        this.key = key;
        this.description = dateTime;
        this.type = 3;
    }

    public final String getKey() {
        return key;
    }

    public final String getCode() {
        return code;
    }

    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return description;
    }

    public final String getDate() {
        return date;
    }

    public final String getTime() {
        return time;
    }

    /** The step: 0 the service, 1 the handset, 2 the store, 3 the date and time. */
    public final int getType() {
        return type;
    }

    public final String getHandsetModel() {
        return name;
    }

    public final String getStoreDate() {
        return date;
    }

    public final String getStoreTime() {
        return time;
    }

    public final String getHandsetStockCode() {
        return handsetStockCode;
    }

    /** The step in one line: what was chosen. */
    public final String getSummary() {
        StringBuilder sb = new StringBuilder();
        for (String s : new String[] {description, name, date, time, address}) {
            if (s != null && !s.isEmpty()) sb.append(sb.length() > 0 ? ", " : "").append(s);
        }
        return sb.toString();
    }
}
