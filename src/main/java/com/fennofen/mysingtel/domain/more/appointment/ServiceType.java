/*
 * Groups a list of ServiceTypeItem entries under a section header, and is Serializable so it can
 * be passed whole.
 */
package com.fennofen.mysingtel.domain.more.appointment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceType implements Serializable{
    /**
     * The JSON key sevtag fills sectionHeader, while sevList is matched by its own field name.
     */
    @SerializedName("sevtag")
    private String sectionHeader;
    private ArrayList<ServiceTypeItem> sevList;

    public ArrayList<ServiceTypeItem> getSevList() {
        return sevList;
    }

    public void setSevList(ArrayList<ServiceTypeItem> sevList) {
        this.sevList = sevList;
    }

    public String getSectionHeader() {
        return sectionHeader;
    }

    public void setSectionHeader(String sectionHeader) {
        this.sectionHeader = sectionHeader;
    }
}
