/*
 * Holds a message, a header, a confirmation string and two lists of LabelText items. Gson fills
 * them from keys such as acknowledgedetails, easydataroam and confirmation, and Parcel carries the
 * object between Android components. The Parcel constructor and writeToParcel must walk the five
 * fields in the same order: message, acknowledgeDetails, easyDataRoam, confirmation, header. Both
 * lists are rebuilt through LabelText.CREATOR, so LabelText must itself stay Parcelable.
 */
package com.fennofen.mysingtel.domain.usage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fennofen.mysingtel.domain.LabelText;

import java.util.List;

public class SubscribeResult implements Parcelable {
    private String message;
    @SerializedName("acknowledgedetails")
    private List<LabelText> acknowledgeDetails;
    @SerializedName("easydataroam")
    private List<LabelText> easyDataRoam;
    @SerializedName("confirmation")
    private String confirmation;
    private String header;

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side
     * shifts every later value into the wrong field. A list written as null comes back as null,
     * not as an empty list.
     */
    protected SubscribeResult(Parcel in) {
        message = in.readString();
        acknowledgeDetails = in.createTypedArrayList(LabelText.CREATOR);
        easyDataRoam = in.createTypedArrayList(LabelText.CREATOR);
        confirmation = in.readString();
        header = in.readString();
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getConfirmation() {
        return confirmation;
    }

    public void setConfirmation(String confirmation) {
        this.confirmation = confirmation;
    }

    public List<LabelText> getAcknowledgeDetails() {
        return acknowledgeDetails;
    }

    public void setAcknowledgeDetails(List<LabelText> acknowledgeDetails) {
        this.acknowledgeDetails = acknowledgeDetails;
    }

    public List<LabelText> getEasyDataRoam() {
        return easyDataRoam;
    }

    public void setEasyDataRoam(List<LabelText> easyDataRoam) {
        this.easyDataRoam = easyDataRoam;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Lets Parcel and Intent extras recreate instances. Android looks this field up by the name
     * CREATOR, so it must stay public static final.
     */
    public static final Creator<SubscribeResult> CREATOR = new Creator<SubscribeResult>() {
        @Override
        public SubscribeResult createFromParcel(Parcel in) {
            return new SubscribeResult(in);
        }

        @Override
        public SubscribeResult[] newArray(int size) {
            return new SubscribeResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeTypedList(acknowledgeDetails);
        dest.writeTypedList(easyDataRoam);
        dest.writeString(confirmation);
        dest.writeString(header);
    }
}
