/*
 * Describes a service offered for recontract: its title, number, type id, image, prompt message
 * and flags, plus bundle entries. All state is plain fields behind getters and setters. The class
 * is Serializable, so it can be passed whole, including its Bundle list.
 */
package com.fennofen.mysingtel.domain.more.appointment;

import java.io.Serializable;
import java.util.ArrayList;

public class RecontractService implements Serializable {

    /**
     * Exposed as the service name through getServiceName and setServiceName.
     */
    private String title;
    private boolean isBundle;
    /**
     * Bundle here is the nested class below, not android.os.Bundle.
     */
    private ArrayList<Bundle> bundle;
    private String serviceNumber;
    private String serviceTypeId;
    private boolean isMobile;
    private boolean isShowPrompt;
    private String message;
    private String serviceImgURL;

    public String getServiceName() {
        return title;
    }

    public void setServiceName(String serName){this.title = serName;}

    /**
     * The isBundle flag and the bundle list are set separately; nothing here ties the flag to
     * whether the list is empty.
     */
    public boolean isBundle() {
        return isBundle;
    }

    public void setIsBundle(boolean isBundle) {
        this.isBundle = isBundle;
    }

    public ArrayList<Bundle> getServiceBundle() {
        return bundle;
    }

    public void setServiceBundle(ArrayList<Bundle> serBundle) {
        bundle = serBundle;
    }

    public void setIsMobile(boolean isMobile)
    {
        this.isMobile = isMobile;
    }

    public boolean isMobile()
    {
        return isMobile;
    }

    /**
     * This is an inner, non-static class, so each Bundle keeps a reference to its enclosing
     * RecontractService, and serializing a Bundle serializes that outer object too.
     */
    public class Bundle implements Serializable
    {
        String title;

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public String getServiceNumber() {
        return serviceNumber;
    }

    public void setServiceNumber(String serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    public boolean isShowPrompt() {
        return isShowPrompt;
    }

    public void setShowPrompt(boolean optBoolean) {
        isShowPrompt = optBoolean;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getServiceImgURL() {
        return serviceImgURL;
    }

    public void setServiceImgURL(String serviceImgURL) {
        this.serviceImgURL = serviceImgURL;
    }
}
