/*
 * Holds a status message and two string lists, instruction titles and instruction contents, which
 * Gson fills from the JSON keys in the SerializedName annotations. The same object can travel
 * through a Parcel: writeToParcel writes the content list, then the title list, then the status
 * string, and the Parcel constructor reads them back in that order.
 */
package com.fennofen.mysingtel.domain.more.appointment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceSubmitMessage implements Parcelable {
    @SerializedName("instruction_content")
    private ArrayList<String> instructionContent;
    @SerializedName("instruction_title")
    private ArrayList<String> instructionTitle;
    @SerializedName("statusmessage")
    private String statusMessage;


    public ServiceSubmitMessage(Parcel in){
        // readArrayList rebuilds a list written by writeList from its type-tagged elements. A list
        // written as null comes back null.
        instructionContent = in.readArrayList(String.class.getClassLoader());
        instructionTitle = in.readArrayList(String.class.getClassLoader());
        statusMessage = in.readString();
    }
    public ArrayList<String> getInstructionContent() {
        return instructionContent;
    }

    public void setInstructionContent(ArrayList<String> instructionContent) {
        this.instructionContent = instructionContent;
    }

    public ArrayList<String> getInstructionTitle() {
        return instructionTitle;
    }

    public void setInstructionTitle(ArrayList<String> instructionTitle) {
        this.instructionTitle = instructionTitle;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList tags every element with its type, so the lists may hold only values a Parcel
        // can write, which Strings do.
        dest.writeList(instructionContent);
        dest.writeList(instructionTitle);
        dest.writeString(statusMessage);
    }


    public static final Parcelable.Creator<ServiceSubmitMessage> CREATOR = new Parcelable.Creator<ServiceSubmitMessage>() {
        public ServiceSubmitMessage createFromParcel(Parcel in) {
            return new ServiceSubmitMessage(in);
        }

        public ServiceSubmitMessage[] newArray(int size) {
            return new ServiceSubmitMessage[size];
        }
    };
}
