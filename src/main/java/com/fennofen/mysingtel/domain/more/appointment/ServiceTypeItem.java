/*
 * Holds one service type, a name, a mobile flag, an image URL and a type id, as a Serializable
 * bean.
 */
package com.fennofen.mysingtel.domain.more.appointment;

import java.io.Serializable;

public class ServiceTypeItem implements Serializable{
    private String sevname;
    private boolean isMobile;
    private String serviceImgURL;
    private String serviceTypeId;

    public String getServiceImgURL() {
        return serviceImgURL;
    }

    public void setServiceImgURL(String serviceImgURL) {
        this.serviceImgURL = serviceImgURL;
    }

    public String getSevname() {
        return sevname;
    }

    public void setSevname(String sevname) {
        this.sevname = sevname;
    }

    public boolean isMobile() {
        return isMobile;
    }

    public void setIsMobile(boolean isMobile) {
        this.isMobile = isMobile;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    /**
     * Returns just the name, so anything that turns the item into text, such as an ArrayAdapter
     * listing it, shows sevname. A null name returns null.
     */
    @Override
    public String toString() {
        return sevname;
    }
}
