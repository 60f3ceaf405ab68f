package com.fennofen.mysingtel.util;

import android.content.Context;
import android.os.Build;

import com.fennofen.mysingtel.PushNotificationReceiver;
import com.fennofen.mysingtel.domain.more.appointment.SelectedService;
import com.fennofen.mysingtel.domain.more.networkfeedback.LocationInformation;
import com.fennofen.mysingtel.domain.profile.Profile;
import com.fennofen.mysingtel.service.DataService;

import java.util.HashMap;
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

    private static Profile userProfile;
    private static LocationInformation offlineNetworkFeedback;

    private static boolean isAppointmentUpdate;
    private static String appointmentID;
    private static String serviceTypeId;
    private static String serviceType;
    private static boolean isMobile;
    private static final Map<Integer, SelectedService> selServiceHashMap = new HashMap<>();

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
}
