package com.fennofen.mysingtel.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Window;

import com.fennofen.mysingtel.PushNotificationReceiver;
import com.fennofen.mysingtel.domain.bill.BillSummary;
import com.fennofen.mysingtel.domain.inbox.InboxMessage;
import com.fennofen.mysingtel.domain.inbox.InboxMessageGroup;
import com.fennofen.mysingtel.domain.inbox.InboxSettings;
import com.fennofen.mysingtel.domain.more.SupportCategory;
import com.fennofen.mysingtel.domain.addon.AddOnBundleGroup;
import com.fennofen.mysingtel.domain.addon.AddOnMyBundle;
import com.fennofen.mysingtel.domain.more.appointment.SelectedService;
import com.fennofen.mysingtel.domain.more.networkfeedback.LocationInformation;
import com.fennofen.mysingtel.domain.profile.Profile;
import com.fennofen.mysingtel.domain.profile.ServiceAccount;
import com.fennofen.mysingtel.domain.rewards.RRAccountSummary;
import com.fennofen.mysingtel.domain.rewards.RRCategory;
import com.fennofen.mysingtel.domain.rewards.RRItem;
import com.fennofen.mysingtel.domain.usage.local.LocalUsage;
import com.fennofen.mysingtel.domain.usage.plan.ServicePlan;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingInfo;
import com.fennofen.mysingtel.service.DataService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Process-wide state of the native screens: the application context (set first by
 * ui.ApplicationLoader), the signed-in session that every request carries, and values that one
 * screen hands to the next.
 */
public class GlobalVariables {

    public static Context context;

    /**
     * Sent with nearly every request, so they start empty rather than null (Volley refuses a null
     * form value) for the calls made before sign-in.
     */
    public static String authToken = "";
    public static String msisdn = "";
    public static String deviceToken = "";
    public static String loginMode;
    public static String senderId;
    public static boolean isNotification;
    public static String dynaUrl;
    public static boolean disableInbox;
    public static String signalStrength = "";
    /** The in-app push dialog's receiver, registered by the screen in front (PushNotification). */
    public static PushNotificationReceiver pushNotificationReceiver;
    /** Amounts as the screens show and take them back: two decimals, no grouping. */
    public static final DecimalFormat dollarFormat = new DecimalFormat("0.00");
    /** A live chat is on screen (LiveChatFragment); cleared when the app goes to the background. */
    public static boolean isChatStarted;
    /** A tooltip tour covers the screen: back does nothing then (ui.MainActivity). */
    public static boolean isToolTipInPlace;
    /** The screen last resumed (BaseActivity.onResume), which hosts the tooltip tours. */
    public static Activity mainActivity;
    /** A message was deleted (InboxMessageDetailsFragment): the inbox rebuilds its list on return. */
    public static boolean isDeleted;
    private static Window currentWindow;

    private static ServiceAccount selectedAccount;
    private static boolean refreshBill;
    private static boolean refreshInbox;
    private static boolean refreshMyAddOn;
    private static ArrayList<BillSummary> billSummaries;
    private static InboxMessageGroup inboxMessageGroups;
    private static boolean refreshLocalUsage;
    private static boolean refreshRoamingUsage;
    private static LocalUsage localUsage;
    private static RoamingInfo roamingInfo;
    private static ServicePlan servicePlan;
    private static List<AddOnMyBundle> myAddOnList;
    private static List<AddOnBundleGroup> allAddOnList;

    private static Profile userProfile;
    private static LocationInformation offlineNetworkFeedback;

    private static boolean isAppointmentUpdate;
    private static String appointmentID;
    private static String serviceTypeId;
    private static String serviceType;
    private static boolean isMobile;
    private static final Map<Integer, SelectedService> selServiceHashMap = new HashMap<>();

    /** The More tab's support list and the rewards tab's data, kept until a flag asks for a reload. */
    private static ArrayList<SupportCategory> supportList;
    private static boolean refreshSupport;
    private static RRAccountSummary rrAccountSummary;
    private static ArrayList<RRItem> rrPromoItems;
    private static ArrayList<RRCategory> rrDelightItems;
    private static boolean refreshPromotions;
    /** The deals are loaded on the first visit (RewardsFragment reads the flag, not the list). */
    private static boolean refreshDelight = true;

    public static Profile getUserProfile() {
        return userProfile;
    }

    public static void setUserProfile(Profile profile) {
        userProfile = profile;
    }

    /**
     * The install's own id, made once and kept in Storage.
     */
    public static String getUdid() {
        String udid = DataService.getStorage().getUdid();
        if (StringUtility.isEmptyString(udid)) {
            udid = UUID.randomUUID().toString();
            DataService.getStorage().setUdid(udid);
        }
        return udid;
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE;
    }

    public static String getUserAgent() {
        return "MyFennofen/" + Function.getAppVersion(context) + " (Android " + Build.VERSION.RELEASE + ")";
    }

    public static void setCurrrentWindow(Window window) {
        currentWindow = window;
    }

    public static ServiceAccount getSelectedAccount() {
        return selectedAccount;
    }

    /** The line picked (sign-in's default, a deep link's msisdn, the drawer): the requests send its number. */
    public static void setSelectedAccount(ServiceAccount account) {
        selectedAccount = account;
        msisdn = account.getMsisdn() != null ? account.getMsisdn() : "";
    }

    public static boolean isRefreshBill() {
        return refreshBill;
    }

    public static void setRefreshBill(boolean refresh) {
        refreshBill = refresh;
    }

    public static boolean isRefreshInbox() {
        return refreshInbox;
    }

    public static void setRefreshInbox(boolean refresh) {
        refreshInbox = refresh;
    }

    public static void setRefreshMyAddOn(boolean refresh) {
        refreshMyAddOn = refresh;
    }

    /** The bill accounts last loaded (BillFragment), which the other bill screens look up. */
    public static ArrayList<BillSummary> getBillSummaries() {
        return billSummaries;
    }

    public static void setBillSummaries(ArrayList<BillSummary> summaries) {
        billSummaries = summaries;
    }

    /** The inbox last loaded (InboxFragment), which the message, settings and maintenance screens read. */
    public static InboxMessageGroup getInboxMessageGroups() {
        return inboxMessageGroups;
    }

    public static void setInboxMessageGroups(InboxMessageGroup groups) {
        inboxMessageGroups = groups;
    }

    /** Marks the loaded inbox's copy of the message (equal to it) read or unread. */
    public static void updateReadStatus(InboxMessage message, boolean read) {
        if (inboxMessageGroups == null || inboxMessageGroups.getMessages() == null) return;
        for (InboxSettings settings : inboxMessageGroups.getMessages())
            if (settings.getMessageList() != null)
                for (InboxMessage msg : settings.getMessageList())
                    if (msg.equals(message)) msg.setReadStatus(read);
    }

    public static boolean isRefreshMyAddOn() {
        return refreshMyAddOn;
    }

    public static boolean isRefreshLocalUsage() {
        return refreshLocalUsage;
    }

    public static void setRefreshLocalUsage(boolean refresh) {
        refreshLocalUsage = refresh;
    }

    public static boolean isRefreshRoamingUsage() {
        return refreshRoamingUsage;
    }

    public static void setRefreshRoamingUsage(boolean refresh) {
        refreshRoamingUsage = refresh;
    }

    public static LocalUsage getLocalUsage() {
        return localUsage;
    }

    public static void setLocalUsage(LocalUsage usage) {
        localUsage = usage;
    }

    public static RoamingInfo getRoamingInfo() {
        return roamingInfo;
    }

    public static void setRoamingInfo(RoamingInfo info) {
        roamingInfo = info;
    }

    /** The plan of the usage screen on show (MobilePlan, HomeLine, Fibre, TV, Wireless). */
    public static ServicePlan getServicePlan() {
        return servicePlan;
    }

    public static void setServicePlan(ServicePlan plan) {
        servicePlan = plan;
    }

    public static List<AddOnMyBundle> getMyAddOnList() {
        return myAddOnList;
    }

    public static void setMyAddOnList(List<AddOnMyBundle> list) {
        myAddOnList = list;
    }

    public static List<AddOnBundleGroup> getAllAddOnList() {
        return allAddOnList;
    }

    public static void setAllAddOnList(List<AddOnBundleGroup> list) {
        allAddOnList = list;
    }

    /** Another account is selected: each tab loads its data again. */
    public static void refresh() {
        refreshBill = true;
        refreshInbox = true;
        refreshMyAddOn = true;
        refreshLocalUsage = true;
        refreshRoamingUsage = true;
        servicePlan = null;
        allAddOnList = null;
    }

    /** A new sign-in: the previous user's profile, account and screen data go; the new token stays. */
    public static void resetForOnepassLogin() {
        userProfile = null;
        selectedAccount = null;
        refresh();
    }

    /** Sign-out: the session goes too. */
    public static void reset() {
        resetForOnepassLogin();
        authToken = "";
        msisdn = "";
        loginMode = null;
        isChatStarted = false;
        isToolTipInPlace = false;
    }

    /** Values kept across runs under a key (the remembered OnePass id, "default/account"). */
    public static Cache getCache() {
        return new Cache(context.getSharedPreferences("cache", Context.MODE_PRIVATE));
    }

    public static class Cache {
        private final SharedPreferences store;

        Cache(SharedPreferences store) {
            this.store = store;
        }

        public String getAsString(String key) {
            return store.getString(key, null);
        }

        public void put(String key, String value) {
            store.edit().putString(key, value).apply();
        }

        public void remove(String key) {
            store.edit().remove(key).apply();
        }
    }

    public static LocationInformation getOfflineNetworkFeedback() {
        return offlineNetworkFeedback;
    }

    public static void setOfflineNetworkFeedback(LocationInformation feedback) {
        offlineNetworkFeedback = feedback;
    }

    public static boolean isAppointmentUpdate() {
        return isAppointmentUpdate;
    }

    public static void setIsAppointmentUpdate(boolean update) {
        isAppointmentUpdate = update;
    }

    public static String getAppointmentID() {
        return appointmentID;
    }

    public static void setAppointmentID(String id) {
        appointmentID = id;
    }

    public static String getServiceId() {
        return serviceTypeId;
    }

    public static void setServiceTypeId(String id) {
        serviceTypeId = id;
    }

    public static String getServiceType() {
        return serviceType;
    }

    public static void setServiceType(String type) {
        serviceType = type;
    }

    public static boolean getIsMobile() {
        return isMobile;
    }

    public static void setIsMobile(boolean mobile) {
        isMobile = mobile;
    }

    /**
     * The appointment being booked, one entry a step: 0 service, 1 handset, 2 store, 3 date, 4 time.
     */
    public static Map<Integer, SelectedService> getSelServiceHashMap() {
        return selServiceHashMap;
    }

    public static void updateSelServiceList(int step, SelectedService service) {
        selServiceHashMap.put(step, service);
    }

    public static void setSelectedHashMap(Map<Integer, SelectedService> map) {
        selServiceHashMap.clear();
        selServiceHashMap.putAll(map);
    }

    public static void removeSelService(int step) {
        selServiceHashMap.remove(step);
    }

    public static ArrayList<SupportCategory> getSupportList() {
        return supportList;
    }

    public static void setSupportList(ArrayList<SupportCategory> list) {
        supportList = list;
    }

    public static boolean isRefreshSupport() {
        return refreshSupport;
    }

    public static void setRefreshSupport(boolean refresh) {
        refreshSupport = refresh;
    }

    public static RRAccountSummary getRRAccountSummary() {
        return rrAccountSummary;
    }

    public static void setRRAccountSummary(RRAccountSummary summary) {
        rrAccountSummary = summary;
    }

    public static ArrayList<RRItem> getRRPromoItems() {
        return rrPromoItems;
    }

    public static void setRRPromoItems(ArrayList<RRItem> items) {
        rrPromoItems = items;
    }

    public static ArrayList<RRCategory> getRRDelightItems() {
        return rrDelightItems;
    }

    public static void setRRDelightItems(ArrayList<RRCategory> items) {
        rrDelightItems = items;
    }

    public static boolean isRefreshPromotions() {
        return refreshPromotions;
    }

    public static void setRefreshPromotions(boolean refresh) {
        refreshPromotions = refresh;
    }

    public static boolean isRefreshDelight() {
        return refreshDelight;
    }

    public static void setRefreshDelight(boolean refresh) {
        refreshDelight = refresh;
    }
}
