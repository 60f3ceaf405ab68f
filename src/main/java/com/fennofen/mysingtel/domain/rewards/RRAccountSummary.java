/*
 * Groups parsed rewards account data into six separate lists of RRAccountEntry, one per section,
 * so callers fetch each section through its own getter.
 */
package com.fennofen.mysingtel.domain.rewards;

import java.util.ArrayList;

public class RRAccountSummary {

    /**
     * Package-private, so classes in this package can also reach the lists directly, bypassing the
     * setters.
     */
    ArrayList<RRAccountEntry> pointBalances;
    ArrayList<RRAccountEntry> friendPointBalances;
    ArrayList<RRAccountEntry> luckyDraws;
    ArrayList<RRAccountEntry> transHistories;
    ArrayList<RRAccountEntry> voucherHistories;
    ArrayList<RRAccountEntry> delightVouchers;

    /**
     * All six lists start empty, so a getter returns null only after its setter has been given
     * null.
     */
    public RRAccountSummary() {
        pointBalances = new ArrayList<>();
        friendPointBalances = new ArrayList<>();
        luckyDraws = new ArrayList<>();
        transHistories = new ArrayList<>();
        voucherHistories = new ArrayList<>();
        delightVouchers = new ArrayList<>();
    }

    public ArrayList<RRAccountEntry> getPointBalances() {
        return pointBalances;
    }

    /**
     * Each setter stores the given list itself, so later changes to that list show through this
     * summary.
     */
    public void setPointBalances(ArrayList<RRAccountEntry> pointBalances) {
        this.pointBalances = pointBalances;
    }

    public ArrayList<RRAccountEntry> getFriendPointBalances() {
        return friendPointBalances;
    }

    public void setFriendPointBalances(ArrayList<RRAccountEntry> friendPointBalances) {
        this.friendPointBalances = friendPointBalances;
    }

    public ArrayList<RRAccountEntry> getLuckyDraws() {
        return luckyDraws;
    }

    public void setLuckyDraws(ArrayList<RRAccountEntry> luckyDraws) {
        this.luckyDraws = luckyDraws;
    }

    public ArrayList<RRAccountEntry> getTransHistories() {
        return transHistories;
    }

    public void setTransHistories(ArrayList<RRAccountEntry> transHistories) {
        this.transHistories = transHistories;
    }

    public ArrayList<RRAccountEntry> getVoucherHistories() {
        return voucherHistories;
    }

    public void setVoucherHistories(ArrayList<RRAccountEntry> voucherHistories) {
        this.voucherHistories = voucherHistories;
    }

    public ArrayList<RRAccountEntry> getDelightVouchers() {
        return delightVouchers;
    }

    public void setDelightVouchers(ArrayList<RRAccountEntry> delightVouchers) {
        this.delightVouchers = delightVouchers;
    }
}
