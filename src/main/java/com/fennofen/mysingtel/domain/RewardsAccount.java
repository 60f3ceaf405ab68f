package com.fennofen.mysingtel.domain;

import java.util.ArrayList;

/** The signed-in user's rewards account: its lines (LineItem) and the mobile numbers among them, in the same order. */
public class RewardsAccount {
    private final ArrayList<LineItem> lineItems;
    private final ArrayList<String> mobileNumbers;

    public RewardsAccount(ArrayList<LineItem> lineItems, ArrayList<String> mobileNumbers) {
        this.lineItems = lineItems;
        this.mobileNumbers = mobileNumbers;
    }

    public final ArrayList<LineItem> getLineItems() {
        return lineItems;
    }

    public final ArrayList<String> getMobileNumbers() {
        return mobileNumbers;
    }
}
