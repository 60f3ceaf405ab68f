package com.fennofen.mysingtel.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import com.fennofen.mysingtel.domain.Appointment;
import com.fennofen.mysingtel.domain.Profile;
import com.fennofen.mysingtel.domain.RewardsAccount;
import com.fennofen.mysingtel.ui.widgets.TypefaceHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Settings and session of the older generation of screens: the legacy GCM push (GCMIntentService),
 * the signed-in user's ids and tokens that their tasks send, their typefaces, and the appointment
 * being booked step by step (0 service, 1 handset, 2 store, 3 time).
 */
public class AppConfig {
    public static String senderId;
    public static String registrationId;

    /** The application's context (ApplicationLoader sets both). */
    public static Context context, appContext;

    public static String accessToken, accountId, apiKey, apiSource, apiUser, authToken, channelCode, channelId,
            clientId, clientSecret, deviceId, loginId, mobileNumber, msisdn, reporterId, serviceNumber, sessionId,
            subscriberId, userId, userToken;
    public static boolean networkFeedbackEnabled, postalCodeInputEnabled;

    public interface IntentHandler {
        void handleIntent(Intent intent, boolean newIntent);
    }

    /** A screen hands over the intent it was started with: its deep link is kept for the route. */
    public static IntentHandler intentHandler = (intent, newIntent) -> RoutePaths.set(intent.getData());

    private static ArrayList<Profile> profiles = new ArrayList<>();
    private static Profile selectedProfile;
    private static ArrayList<String> topupNumbers = new ArrayList<>();
    private static RewardsAccount rewardsAccount;
    private static boolean loginFromPayment;
    private static final Map<Integer, Appointment> appointments = new TreeMap<>();
    private static Map<Integer, Appointment> savedAppointments = new TreeMap<>();

    private static Typeface font(String name) {
        return TypefaceHelper.get(context, "fonts/" + name + ".ttf");
    }

    public static Typeface getTypeface() {
        return font("Avenir-Book");
    }

    public static Typeface getAppTypeface() {
        return font("Avenir-Book");
    }

    public static Typeface getSecondaryTypeface() {
        return font("Avenir-Book");
    }

    public static Typeface getLightTypeface() {
        return font("Avenir-Book");
    }

    public static Typeface getRegularTypeface() {
        return font("Avenir-Roman");
    }

    public static Typeface getPrimaryTypeface() {
        return font("Avenir-Roman");
    }

    public static Typeface getMainTypeface() {
        return font("Avenir-Roman");
    }

    public static Typeface getBoldTypeface() {
        return font("Avenir-Heavy");
    }

    public static Typeface getPriceTypeface() {
        return font("Museo-Heavy");
    }

    public static String getAppAgent() {
        return GlobalVariables.getUserAgent();
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static ArrayList<Profile> getProfiles() {
        return profiles;
    }

    public static ArrayList<Profile> getProfileList() {
        return profiles;
    }

    public static void setProfiles(ArrayList<Profile> list) {
        profiles = list;
    }

    public static Profile getProfile() {
        return selectedProfile;
    }

    public static ArrayList<String> getTopupNumbers() {
        return topupNumbers;
    }

    public static RewardsAccount getRewardsAccount() {
        return rewardsAccount;
    }

    public static void setRewardsAccount(RewardsAccount account) {
        rewardsAccount = account;
    }

    public static void setLoginFromPayment(boolean fromPayment) {
        loginFromPayment = fromPayment;
    }

    public static Map<Integer, Appointment> getAppointments() {
        return appointments;
    }

    public static void putAppointment(int step, Appointment appointment) {
        appointments.put(step, appointment);
    }

    public static void setAppointment(int step, Appointment appointment) {
        appointments.put(step, appointment);
    }

    /** A non-mobile service books no handset. */
    public static void prepareNonMobileAppointment() {
        appointments.remove(1);
    }

    /** The steps by their number as text, in order (the confirmation's list). */
    public static Map<String, Appointment> getBookings() {
        Map<String, Appointment> bookings = new LinkedHashMap<>();
        for (Map.Entry<Integer, Appointment> e : appointments.entrySet()) bookings.put(String.valueOf(e.getKey()), e.getValue());
        return bookings;
    }

    public static void saveAppointments(Map<Integer, Appointment> saved) {
        savedAppointments = new TreeMap<>(saved);
    }

    public static Map<Integer, Appointment> getSavedAppointments() {
        return savedAppointments;
    }

    // the older home: alerts
    public static String sessionKey, endpointUrl, requestPath;
}
