/*
 * Pairs a locality with the stores in it as a Serializable holder. Serializing it also serializes
 * every ChooseStoreItem in shopList, so those items must be serializable too for it to succeed.
 */
package com.fennofen.mysingtel.domain.more.appointment;

import java.io.Serializable;
import java.util.ArrayList;

public class ChooseStoreCategory implements Serializable{

    private String locality;
    private ArrayList<ChooseStoreItem> shopList;

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public ArrayList<ChooseStoreItem> getShopList() {
        return shopList;
    }

    public void setShopList(ArrayList<ChooseStoreItem> shopList) {
        this.shopList = shopList;
    }
}
