package com.fennofen.mysingtel.domain.more.appointment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One available appointment date with its day type and its free time slots.
 */
public class ChooseAppointment implements Serializable {

    private String date;
    private String dayType;
    private ArrayList<String> timeSlotList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDayType() {
        return dayType;
    }

    public void setDayType(String dayType) {
        this.dayType = dayType;
    }

    public ArrayList<String> getTimeSlotList() {
        return timeSlotList;
    }

    public void setTimeSlotList(ArrayList<String> timeSlotList) {
        this.timeSlotList = timeSlotList;
    }
}
