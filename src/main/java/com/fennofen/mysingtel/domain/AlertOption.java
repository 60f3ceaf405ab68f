/*
 * Describes one configurable alert setting: its name, description, type and tier id, a
 * semicolon-separated list of available options and the currently chosen options, plus lists of
 * AlertOptionNotification and AlertTier objects. The JSON constructor fills most fields through
 * org.json and re-parses each tier with Gson, because AlertTier is built from a Gson JsonObject.
 * Helper methods turn the tiers into display strings, find a notification by id and test option
 * membership by splitting on semicolons. The Parcel constructor and writeToParcel move all fields
 * in one fixed order.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import com.fennofen.mysingtel.domain.alert.AlertTier;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertOption implements Parcelable {

    public static final Parcelable.Creator CREATOR = new AlertOptionCreator();

    private String name;
    private String description;
    private String availableOptions;
    private String option;
    private String optionValue;
    private String optionLabel;
    private String type;
    private String tierId;
    /**
     * Both lists are created here, so every constructor starts with empty lists that parsing or
     * readList append to.
     */
    private ArrayList notifications = new ArrayList();
    private ArrayList tiers = new ArrayList();

    /**
     * Reads eight strings and then the two lists, in the same order as writeToParcel; changing
     * only one side shifts every later field.
     */
    private AlertOption(Parcel parcel) {

        name = parcel.readString();
        description = parcel.readString();
        availableOptions = parcel.readString();
        option = parcel.readString();
        optionValue = parcel.readString();
        optionLabel = parcel.readString();
        type = parcel.readString();
        tierId = parcel.readString();

        parcel.readList(notifications, AlertOptionNotification.class.getClassLoader());
        parcel.readList(tiers, AlertTier.class.getClassLoader());

    }

    // Used by the parcelable creator.
    AlertOption(Parcel parcel, byte b) {
        this(parcel);
    }

    public AlertOption() {
    }

    /**
     * Missing keys become empty strings, while optionValue and optionLabel are never read here and
     * stay null until their setters run. A JSONException stops parsing at that point and keeps the
     * list entries already added.
     */
    public AlertOption(JSONObject jsonObj) {
        try {
            name = (jsonObj.has("AlertOptionName")) ? jsonObj.getString("AlertOptionName") : "";
            availableOptions = (jsonObj.has("AlertOptionNotificationAvailableOptions")) ? jsonObj
                    .getString("AlertOptionNotificationAvailableOptions") : "";
            option = (jsonObj.has("AlertOptionNotificationOption")) ? jsonObj
                    .getString("AlertOptionNotificationOption") : "";
            type = (jsonObj.has("AlertOptionNotificationType")) ? jsonObj
                    .getString("AlertOptionNotificationType") : "";
            tierId = (jsonObj.has("AlertTierID")) ? jsonObj.getString("AlertTierID") : "";
            description = (jsonObj.has("AlertSettingDescription")) ? jsonObj
                    .getString("AlertSettingDescription") : "";
            if (jsonObj.has("AlertOptionNotification")) {
                JSONArray options = jsonObj.getJSONArray("AlertOptionNotification");
                for (int x = 0; x < options.length(); x++) {
                    JSONObject option = options.getJSONObject(x);

                    AlertOptionNotification obj = new AlertOptionNotification(option);
                    notifications.add(obj);
                }
            }
            if (jsonObj.has("AlertTiers")) {
                JSONArray tiersArr = jsonObj.getJSONArray("AlertTiers");
                for (int x = 0; x < tiersArr.length(); x++) {
                    JSONObject option = tiersArr.getJSONObject(x);

                    // The org.json object is turned into text and parsed again by Gson, because
                    // the AlertTier constructor takes a Gson JsonObject.
                    AlertTier obj = new AlertTier(JsonParser.parseString(option.toString()).getAsJsonObject());
                    tiers.add(obj);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setNotifications(ArrayList notifications) {
        this.notifications = notifications;
    }

    public final ArrayList getNotifications() {
        return notifications;
    }

    public final void setAvailableOptions(String availableOptions) {
        this.availableOptions = availableOptions;
    }

    public final String getAvailableOptions() {
        return availableOptions;
    }

    public final void setOption(String option) {
        this.option = option;
    }

    public final String getOption() {
        return option;
    }

    public final void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final ArrayList getTiers() {
        return tiers;
    }

    public final void setOptionLabel(String optionLabel) {
        this.optionLabel = optionLabel;
    }

    /**
     * Builds one string per tier, the level name, a newline, then the level description, in the
     * same order as tiers; a tier named Low described as Light use gives "Low\nLight use".
     */
    public final ArrayList getTierDisplayList() {
        ArrayList displayList = new ArrayList();
        for (int x = 0; x < tiers.size(); x++) {
            displayList.add(((AlertTier) tiers.get(x)).getAlertLevelName() + "\n" + ((AlertTier) tiers.get(x)).getAlertLevelDesc());
        }
        return displayList;
    }

    public final void setType(String type) {
        this.type = type;
    }

    /**
     * Scans in list order and returns the first notification whose id equals the argument, or null
     * when none does; every stored notification needs a non-null id for the comparison.
     */
    public final AlertOptionNotification findNotification(String notificationId) {
        for (Iterator iterator = notifications.iterator(); iterator.hasNext();) {
            AlertOptionNotification obj = (AlertOptionNotification) iterator.next();
            if (obj.getId().equals(notificationId)) {
                return obj;
            }
        }

        return null;
    }

    public final String[] getAvailableOptionsList() {
        // Splits on semicolons, so "SMS;Email" gives two entries and an empty string gives one
        // empty entry; availableOptions must not be null.
        return availableOptions.split(";");
    }

    public final String getOptionValue() {
        return optionValue;
    }

    /**
     * Matches whole tokens only: with option "1;12", the id "12" is found but "2" is not. An empty
     * option string holds a single empty token, and option must not be null.
     */
    public final boolean containsOption(String optionId) {
        boolean contains = false;
        String[] options = option.split(";");

        for (int x = 0; x < options.length; x++) {
            if (optionId.equals(options[x])) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    public final String getOptionLabel() {
        return optionLabel;
    }

    public final String getTierId() {
        return tierId;
    }

    public final String getType() {
        return type;
    }

    public final String getDescription() {
        return description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads; the two lists go last.
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(availableOptions);
        dest.writeString(option);
        dest.writeString(optionValue);
        dest.writeString(optionLabel);
        dest.writeString(type);
        dest.writeString(tierId);
        dest.writeList(notifications);
        dest.writeList(tiers);
    }

}
