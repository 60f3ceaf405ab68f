package com.fennofen.mysingtel.domain.more.networkfeedback;

import com.google.gson.annotations.SerializedName;

/**
 * One place suggestion from the "predictions" list. ref is the reference used to load the place
 * details.
 */
public class PlacesResult {

    private String description;
    @SerializedName("reference")
    private String ref;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    /**
     * Returns the description, which is what the suggestion list shows.
     */
    @Override
    public String toString() {
        return description;
    }
}
