/*
 * Holds one retrieval mode of a reward item: a list of message lines plus a details string and a
 * mode string. RRItem's constructor builds it from a Gson JsonObject, and it is parcelled inside
 * RRItem's retrievalModeList. The JSON constructor accepts the message as either an array or a
 * single value. The Parcel constructor reads the fields in the order writeToParcel writes them.
 */
package com.fennofen.mysingtel.domain.rewards;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class RetrievalMode implements Parcelable {

    /**
     * Starts as an empty list so the JSON constructor can append to it. It becomes null when the
     * key is absent or when a caller passes null.
     */
    private ArrayList<String> retrievalMessage = new ArrayList<>();
    private String retrievalDetails;
    private String retrievalMode;

    public RetrievalMode() {

    }

    public RetrievalMode(JsonObject jsonObj) {
        try {
            // "retrievalmessage" may be an array or a single value
            if (jsonObj.has("retrievalmessage")) {
                // For example, ["a","b"] gives a two-entry list, while "a" gives a one-entry list.
                if (jsonObj.get("retrievalmessage").isJsonArray()) {
                    JsonArray retrievalMessageArray = jsonObj.getAsJsonArray("retrievalmessage");
                    for (int i = 0; i < retrievalMessageArray.size(); i++) {
                        this.retrievalMessage.add(retrievalMessageArray.get(i).getAsString());
                    }
                } else {
                    this.retrievalMessage.add(jsonObj.get("retrievalmessage").getAsString());
                }
            } else {
                // null, not an empty list, marks an absent key, so callers must tell the two
                // apart.
                this.retrievalMessage = null;
            }
            // A missing details or mode key becomes ""; a wrong-typed message value skips these
            // two lines, leaving them null.
            this.retrievalDetails = jsonObj.has("retrievaldetails") ? jsonObj.get("retrievaldetails").getAsString() : "";
            this.retrievalMode = jsonObj.has("retrievalmode") ? jsonObj.get("retrievalmode").getAsString() : "";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public RetrievalMode(ArrayList<String> retrievalMessage, String retrievalDetails, String retrievalMode) {
        this.retrievalMessage = retrievalMessage;
        this.retrievalDetails = retrievalDetails;
        this.retrievalMode = retrievalMode;
    }

    public ArrayList<String> getRetrievalMessage() {
        return retrievalMessage;
    }

    public void setRetrievalMessage(ArrayList<String> retrievalMessage) {
        this.retrievalMessage = retrievalMessage;
    }

    public String getRetrievalDetails() {
        return retrievalDetails;
    }

    public void setRetrievalDetails(String retrievalDetails) {
        this.retrievalDetails = retrievalDetails;
    }

    public String getRetrievalMode() {
        return retrievalMode;
    }

    public void setRetrievalMode(String retrievalMode) {
        this.retrievalMode = retrievalMode;
    }


    public static final Creator<RetrievalMode> CREATOR = new Creator<RetrievalMode>() {
        @Override
        public RetrievalMode createFromParcel(Parcel in) {
            return new RetrievalMode(in);
        }

        @Override
        public RetrievalMode[] newArray(int size) {
            return new RetrievalMode[size];
        }
    };

    /**
     * readArrayList supplies a new list that replaces the field's empty default. The field order
     * here must match writeToParcel.
     */
    private RetrievalMode(Parcel in) {
        retrievalMessage = in.readArrayList(String.class.getClassLoader());
        retrievalDetails = in.readString();
        retrievalMode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(retrievalMessage);
        parcel.writeString(retrievalDetails);
        parcel.writeString(retrievalMode);
    }

}
