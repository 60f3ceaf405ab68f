package com.fennofen.mysingtel.domain;

/** A line (service) of the rewards account, by its id, that a redemption is charged to. */
public class LineItem {
    private final String id;

    public LineItem(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }
}
