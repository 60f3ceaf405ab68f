package com.fennofen.mysingtel.domain.more.appointment;

import com.google.gson.annotations.SerializedName;
import com.fennofen.mysingtel.domain.LabelText;

import java.util.ArrayList;

/**
 * The "productconfirmation" part of a confirmation response, shown before an add-on or roaming plan
 * is subscribed.
 */
public class ConfirmationDetails {

    private String header;
    private String message;
    @SerializedName("submittext")
    private String submitText;
    @SerializedName("confirmmessage")
    private String confirmMessage;
    @SerializedName("totalcost")
    private NameValuePair totalCost;
    private ArrayList<NameValuePair> details;
    private ArrayList<LabelText> notes;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSubmitText() {
        return submitText;
    }

    public void setSubmitText(String submitText) {
        this.submitText = submitText;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public void setConfirmMessage(String confirmMessage) {
        this.confirmMessage = confirmMessage;
    }

    public NameValuePair getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(NameValuePair totalCost) {
        this.totalCost = totalCost;
    }

    public ArrayList<NameValuePair> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<NameValuePair> details) {
        this.details = details;
    }

    public ArrayList<LabelText> getNotes() {
        return notes;
    }

    public void setNotes(ArrayList<LabelText> notes) {
        this.notes = notes;
    }

    /**
     * One confirmation row. link, when set, opens on tap, and color overrides the text colour.
     */
    public static class NameValuePair {
        private String name;
        private String value;
        private String link;
        private String color;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
