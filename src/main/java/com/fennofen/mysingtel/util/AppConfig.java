package com.fennofen.mysingtel.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;

import com.fennofen.mysingtel.domain.Appointment;
import com.fennofen.mysingtel.domain.Profile;
import com.fennofen.mysingtel.domain.RewardsAccount;
import com.fennofen.mysingtel.ui.fragments.RedRewardsFragment;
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

    // the older home: its header, profile menu, logins asked for and bill tab (a fetch clears its *Stale flag, a reset sets it)
    public static String sessionToken;
    public static boolean billDetailStale = true, billHistoryStale = true, billReloadRequired, loginRequested, otpLoginRequested,
            registerLoginRequested, billLoginRequested;

    public static Profile getSelectedProfile() {
        return selectedProfile;
    }

    public static void setSelectedProfile(Profile profile) {
        selectedProfile = profile;
    }

    /** The primary profile, else the first; null without profiles. */
    public static Profile getDefaultProfile() {
        for (Profile p : profiles) if (p.isPrimary()) return p;
        return profiles.isEmpty() ? null : profiles.get(0);
    }

    /** Sign-out: the user's profiles and every tab's data go (the rewards tab's points shown too). */
    public static void clearUserData() {
        profiles = new ArrayList<>();
        selectedProfile = null;
        resetBillDetail();
        resetBillHistory();
        setUsageRefresh(true);
        addOnListStale = addOnHistoryStale = true;
        localUsages = addOnList = addOnHistoryList = pointsInfo = promotions = birthdayTreats = delightInfo = null;
        if (redRewardsFragment != null) redRewardsFragment.clearPoints();
    }

    public static boolean isBillDetailStale() {
        return billDetailStale;
    }

    public static boolean isBillHistoryStale() {
        return billHistoryStale;
    }

    public static void resetBillDetail() {
        billDetailStale = true;
    }

    public static void resetBillHistory() {
        billHistoryStale = true;
    }

    public static boolean isBillReloadRequired() {
        return billReloadRequired;
    }

    public static void setLoginRequested(boolean requested) {
        loginRequested = requested;
    }

    public static void setOtpLoginRequested(boolean requested) {
        otpLoginRequested = requested;
    }

    public static void setRegisterLoginRequested(boolean requested) {
        registerLoginRequested = requested;
    }

    public static void setBillLoginRequested(boolean requested) {
        billLoginRequested = requested;
    }

    // (the usage and add-ons tabs' flags by the names the home reads and sets them)
    public static boolean isUsageSummaryStale() {
        return accountStale;
    }

    public static boolean isUsageSummaryLoading() {
        return isAccountFetching();
    }

    public static boolean isUsageDetailStale() {
        return profileStale;
    }

    public static boolean isUsageDetailLoading() {
        return isProfileFetching();
    }

    public static void resetUsageSummary() {
        accountStale = true;
    }

    public static void resetUsageDetail() {
        profileStale = true;
    }

    public static void setUsageRefresh(boolean refresh) {
        accountStale = profileStale = refresh;
    }

    public static boolean isAddOnListStale() {
        return addOnListStale;
    }

    public static boolean isAddOnHistoryStale() {
        return addOnHistoryStale;
    }

    public static void setAddOnRefresh(boolean refresh) {
        addOnListStale = refresh;
    }

    public static void setAddOnHistoryRefresh(boolean refresh) {
        addOnHistoryStale = refresh;
    }

    // the older home: rewards (a list is null until its task loads it: the tab then fetches)
    private static RedRewardsFragment redRewardsFragment;
    private static ArrayList pointsInfo, promotions, birthdayTreats, delightInfo;

    public static void setRedRewardsFragment(RedRewardsFragment fragment) {
        redRewardsFragment = fragment;
    }

    public static boolean needsPointsRefresh() {
        return pointsInfo == null;
    }

    public static ArrayList getPointsInfo() {
        return pointsInfo;
    }

    public static void setPointsInfo(ArrayList info) {
        pointsInfo = info;
    }

    public static boolean needsPromotionsRefresh() {
        return promotions == null;
    }

    public static ArrayList getPromotions() {
        return promotions;
    }

    public static void setPromotions(ArrayList items) {
        promotions = items;
    }

    public static boolean needsBirthdayTreatsRefresh() {
        return birthdayTreats == null;
    }

    public static ArrayList getBirthdayTreats() {
        return birthdayTreats;
    }

    public static void setBirthdayTreats(ArrayList items) {
        birthdayTreats = items;
    }

    public static boolean needsDelightRefresh() {
        return delightInfo == null;
    }

    public static ArrayList getDelightInfo() {
        return delightInfo;
    }

    public static void setDelightInfo(ArrayList items) {
        delightInfo = items;
    }

    // the older home: usage and add-ons (a fetch clears its *Stale flag, a reset sets it)
    public static String sessionKey, endpointUrl, requestPath;
    public static boolean accountStale = true, profileStale = true, addOnListStale = true, addOnHistoryStale = true;
    /** The last local usage and roaming usage fetches (AccountFetchTask, ProfileFetchTask). */
    public static AsyncTask accountFetch, profileFetch;
    private static ArrayList localUsages, addOnList, addOnHistoryList;

    public static ArrayList getLocalUsages() {
        return localUsages;
    }

    public static void setLocalUsages(ArrayList list) {
        localUsages = list;
    }

    public static ArrayList getAddOnList() {
        return addOnList;
    }

    public static void setAddOnList(ArrayList list) {
        addOnList = list;
    }

    public static ArrayList getAddOnHistoryList() {
        return addOnHistoryList;
    }

    public static void setAddOnHistoryList(ArrayList list) {
        addOnHistoryList = list;
    }

    public static boolean needsAccountFetch() {
        return accountStale;
    }

    public static boolean isAccountFetching() {
        return fetching(accountFetch);
    }

    public static boolean needsProfileFetch() {
        return profileStale;
    }

    public static boolean isProfileFetching() {
        return fetching(profileFetch);
    }

    private static boolean fetching(AsyncTask task) {
        return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
    }

    public static boolean isAddOnsFetchEnabled() {
        return addOnListStale;
    }

    public static boolean isLoggedIn() {
        return !StringUtility.isEmptyString(GlobalVariables.authToken);
    }
}
