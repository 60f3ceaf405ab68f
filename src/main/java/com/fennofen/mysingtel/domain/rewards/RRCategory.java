package com.fennofen.mysingtel.domain.rewards;

import java.util.ArrayList;

/**
 * A rewards category with its items. RewardsJsonConvert builds it field by field.
 */
public class RRCategory {

    private String catId;
    private String catName;
    private String systemId;
    private ArrayList<RRItem> itemList;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public ArrayList<RRItem> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<RRItem> itemList) {
        this.itemList = itemList;
    }
}
