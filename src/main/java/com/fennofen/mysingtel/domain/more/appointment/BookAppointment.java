package com.fennofen.mysingtel.domain.more.appointment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The reply when no appointment exists yet: flags that block booking with their message, and the
 * kinds of appointment that can be booked. Serializable, so every Result must be serializable too.
 */
public class BookAppointment implements Serializable {

    private boolean isBlackListed;
    private boolean isIPA;
    private boolean isNuovoCustomer;
    private String message;
    private ArrayList<Result> result;

    public boolean isBlackListed() {
        return isBlackListed;
    }

    public void setBlackListed(boolean isBlackListed) {
        this.isBlackListed = isBlackListed;
    }

    public boolean isIPA() {
        return isIPA;
    }

    public void setIPA(boolean isIPA) {
        this.isIPA = isIPA;
    }

    public boolean isNuovoCustomer() {
        return isNuovoCustomer;
    }

    public void setNuovoCustomer(boolean isNuovoCustomer) {
        this.isNuovoCustomer = isNuovoCustomer;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<Result> getResult() {
        return result;
    }

    public void setResult(ArrayList<Result> result) {
        this.result = result;
    }

    /**
     * One kind of appointment. key is the text shown, type is sent with the next request.
     */
    public static class Result implements Serializable {
        private String key;
        private String type;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Returns the key, which is what a plain ArrayAdapter shows for this item.
         */
        @Override
        public String toString() {
            return key;
        }
    }
}
