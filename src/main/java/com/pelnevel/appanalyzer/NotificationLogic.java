/*
 * Keeps one ongoing status notification, id 11111, built from static state: network technology and
 * signal, operator names, NR state, upload and download speeds with warning flags, and a recent
 * distance. createNotification must run first, because it stores the builder in NotificationHolder
 * and sets notificationShown. Later, each setter compares the new value with the stored one and
 * calls updateNotification only when something changed. updateNotification rebuilds the title and
 * text from the shared fields, allows at most one automatic refresh per 250 ms, and reposts under
 * the same id. All state is static, so every caller shares the one notification.
 */
package com.pelnevel.appanalyzer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import java.util.Locale;

class NotificationLogic {

    /**
     * The volatile fields are written by the setters below and read whenever the text is rebuilt.
     * The static block starts the string fields as empty, so the equals and isEmpty checks begin
     * on non-null values.
     */
    private static volatile String technology;
    private static String nrState;
    private static volatile String operatorName;
    private static volatile String voiceOperator;
    private static volatile int voiceSignal;

    private static volatile boolean nrAvailable;
    private static volatile String nrStatus;

    private static volatile boolean uploadWarning;
    private static volatile boolean downloadWarning;

    private static volatile double downloadSpeed;
    private static volatile double uploadSpeed;
    private static volatile boolean uploadChanged;
    private static volatile boolean downloadChanged;
    private static volatile int signalDbm;

    /**
     * 0 sets the title from buildTitle and the text from buildSpeedText. 1 sets fixed Download and
     * Upload labels. Any other value leaves both unset when the notification is created.
     */
    private static int notificationType;

    private static NotificationManager notificationManager;
    private static int smallIconRes;
    private static String voiceText;
    /**
     * elapsedMillis of the last automatic refresh, read by the 250 ms throttle in
     * updateNotification.
     */
    private static long lastUpdateTime;
    private static double distance;
    /**
     * The distance is shown only while it is less than 30000 ms old, measured from this time.
     */
    private static long distanceTime;
    private static PendingIntent notificationIntent;

    /**
     * Gates updateNotification. No refresh is posted until createNotification sets this flag, and
     * cancelNotification or setEnabled(false) clears it.
     */
    private static boolean notificationShown;

    static {
        technology = "";
        operatorName = "";
        nrState = "";
        voiceOperator = "";
        // Starting at 1 keeps the voice signal hidden at first, because buildTitle appends it only
        // when it is below 1.
        voiceSignal = 1;
        nrStatus = "";
    }

    /**
     * Reads the type preference, builds a launch PendingIntent, resolves the small icon, creates
     * the low-importance channel on Android O and later, then sets up an ongoing builder. The
     * builder is stored in NotificationHolder so updateNotification can reuse it. The notification
     * is posted under id 11111 only when showImmediately is true, and the returned Notification is
     * a separate build of the same builder.
     */
    protected static Notification createNotification(Context context, InternalSettings appSettings, boolean showImmediately){

        notificationType = PelnevelUtil.getNotificationPrefs(context).getInt("notificationType", 0);

        final String notificationTitle = PelnevelUtil.getNotificationPrefs(context).getString("notificationTitle", "Pelnevel Traffic Monitor");

        // getLaunchIntentForPackage can return null when the package has no launcher activity, and
        // then no content intent is attached.
        Intent notificationIntentLocal = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        if (notificationIntentLocal != null) {
            notificationIntentLocal.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        // FLAG_IMMUTABLE is required for apps that target Android 12 or later. FLAG_UPDATE_CURRENT
        // replaces the extras of an existing PendingIntent that has request code 0.
        int intentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        notificationIntent = notificationIntentLocal == null ? null : PendingIntent.getActivity(context, 0,
                notificationIntentLocal, intentFlags);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int smallIcon = InternalSettings.getNotificationIcon();

        // A negative configured icon means none was set, so the app's own icon is used instead.
        if(smallIcon >= 0){

            smallIconRes = InternalSettings.getNotificationIcon();

        }
        else{
            smallIconRes = context.getApplicationInfo().icon;
        }

        // Notification channels exist only from Android O onward; creating one again with the same
        // id is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "qoe_monitor";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "QoE Monitor",
                    NotificationManager.IMPORTANCE_LOW);

            notificationManager.createNotificationChannel(channel);
        }

        // The later setChannelId call replaces the "11111" passed here, so the notification is
        // posted to the qoe_monitor channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "11111")

                .setSmallIcon(smallIconRes)
                .setContentIntent(notificationIntent)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setChannelId("qoe_monitor");


        if(notificationType == 0){

            builder.setContentTitle(buildTitle()).setContentText(buildSpeedText());

        }
        if(notificationType == 1){
            voiceText = "Upload: ";
            builder.setContentTitle("Download: ").setContentText(voiceText);

        }


        // A settings action is added only when a settingsActivity class name is stored and
        // createSettingsIntent can build an intent for it.
        if(PelnevelUtil.getNotificationPrefs(context).getString("settingsActivity", null) != null)
        {

            PendingIntent intent = createSettingsIntent(context,
                        PelnevelUtil.getNotificationPrefs(context).getString("settingsActivity", null));

            if(intent != null) {
                builder.addAction(smallIconRes, "SETTINGS", intent);
            }
        }

        // Setting notificationShown here lets the setters post later updates through
        // updateNotification.
        NotificationHolder.notificationBuilder =  builder;
        notificationShown = true;

        Notification nobj = builder.build();

        if(showImmediately) {
            notificationManager.notify(11111, nobj);
        }

        return builder.build();
    }

    /**
     * Returns null when loadClass gives null for activityName, and the caller then skips the
     * action.
     */
    protected static PendingIntent createSettingsIntent(Context context, String activityName){

        PendingIntent settingsIntent = null;
        Class settingsClass = PelnevelUtil.loadClass(activityName);

        if(settingsClass != null) {

            Intent settingsLocal = new Intent(context, settingsClass);
            settingsLocal.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            settingsIntent = PendingIntent.getActivity(context, 0,
                    settingsLocal,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        }

        return settingsIntent;
    }

    /**
     * Builds the HTML title. On Wi-Fi it shows the band and RSSI. Otherwise it shows the stored
     * operator and technology with signalDbm, or a red dash when there is no operator. The voice
     * part after the phone glyph follows the same pattern. For example, operator "X", technology
     * "LTE" and signal -95 give "⇅ X  LTE" followed by an orange "-95 dBm".
     */
    private static CharSequence buildTitle() {
        String transport;
        if (NetInfo.isWifiConnected()) {
            final String band = NetInfo.getBand();
            transport = "\u21C5 Wi-Fi";
            transport += band.isEmpty() ? "  " : "  " + band + " GHz  ";
            transport += formatSignal(NetInfo.getRssi());
        } else if (operatorName != null && !operatorName.isEmpty()) {
            transport = "\u21C5 " + operatorName + "  " + technology;
            // A signal of 1 or more counts as no reading and is left out. 0 passes this check, but
            // formatSignal returns nothing for it.
            if (signalDbm < 1) transport += "  " + formatSignal(signalDbm);
        } else {
            transport = "\u21C5 " + " <font color='red'>-</font> ";
        }
        String voice = transport + "  \u2706  ";
        if (!voiceOperator.isEmpty()) {
            voice += voiceOperator;
            if (voiceSignal < 1) voice += "  " + formatSignal(voiceSignal);
        } else {
            voice += " <font color='red'>-</font> ";
        }
        // Html.fromHtml turns the font and bold tags into styled spans for display.
        String html = InternalSettings.boldText ? "<b>" + voice + "</b>" : voice;
        return Html.fromHtml(html);
    }

    /**
     * Above -90 dBm is shown green, above -100 orange, and anything lower red; zero or a positive
     * value gives an empty string. So -89 is green, -90 and -95 are orange, and -100 is red.
     */
    private static String formatSignal(int d) {
        if (d >= 0) return "";
        if (d > -90) return "<font color='#006400'>" + d + " dBm</font>";
        if (d > -100) return "<font color='#FF8C00'>" + d + " dBm</font>";
        return "<font color='#FF0000'>" + d + " dBm</font>";
    }

    /**
     * A warning flag adds "(!)" after that speed, and it is cleared the next time that speed
     * changes.
     */
    protected static void markUploadWarning(){
        uploadWarning = true;
    }

    protected static void markDownloadWarning(){
        downloadWarning = true;
    }

    protected static void doNothing(){

        //DO NOTHING
    }

    /**
     * Stores each speed that differs from the current value and clears that direction's warning.
     * It then refreshes if either changed flag is set.
     */
    protected static void setSpeeds(double download, double upload){

        if(uploadSpeed != upload){
            uploadSpeed = upload;
            uploadChanged = true;
            uploadWarning = false;
        }

        if(downloadSpeed != download){
            downloadSpeed = download;
            downloadChanged = true;
            downloadWarning = false;
        }

        boolean update = false;

        if(uploadChanged || downloadChanged){
            update = true;
        }

        if(update){

            updateNotification(null);
        }
    }



    /**
     * Does the same as setSpeeds for one direction; an identical value neither clears the warning
     * nor refreshes.
     */
    protected static void setUploadSpeed(double upload){

        if(uploadSpeed != upload){
            uploadSpeed = upload;
            uploadChanged = true;
            uploadWarning = false;
            updateNotification(null);
        }

    }

    protected static void setDownloadSpeed(double download){

        if(downloadSpeed != download){
            downloadSpeed = download;
            downloadChanged = true;
            downloadWarning = false;
            updateNotification(null);
        }

    }

    /**
     * Disabling cancels every notification of this app, not only id 11111, and gets the manager
     * first if createNotification never ran. Enabling only sets the flag and posts nothing.
     */
    protected static void setEnabled(Context context, boolean enabled) {
        notificationShown = enabled;
        if (!enabled) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        }
    }

    /**
     * Creates and posts the notification only when none is marked as shown.
     */
    protected static void ensureNotification(Context context, InternalSettings appSettings) {
        if (!notificationShown) {
            createNotification(context, appSettings, true);
        }
    }

    /**
     * A null status means an automatic refresh: it is throttled, the text comes from the speeds
     * and distance, and the title comes from buildTitle. A non-null status skips the throttle and
     * is shown with an empty title. Nothing happens until createNotification has stored a builder.
     */
    protected static void updateNotification(String status){

        if(!notificationShown){
            return;
        }

        CharSequence title;

        if(status == null) {

            // Throttle automatic refreshes to one per 250 ms
            if((TimeUtil.elapsedMillis() - lastUpdateTime) < 250){
                return;

            }

            // The time is recorded only when a refresh goes through, so calls within 250 ms of it
            // are dropped, not delayed. For example, refreshes at 0, 100 and 300 ms post only at 0
            // and 300.
            lastUpdateTime = TimeUtil.elapsedMillis();

            status = buildSpeedText() + buildDistanceText();
            title = buildTitle();

        } else {
            title = "";
        }

        NotificationCompat.Builder builder = NotificationHolder.notificationBuilder;

        if (builder == null) {
            return;
        }

        builder.setContentTitle(title).setContentText(status);

        // Extended notification info (NR state)
        if (InternalSettings.extendedNotification && !nrState.isEmpty()) {
            String extendedText = status + "\nNR state: " + nrState;
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(extendedText));
        } else {
            // Otherwise the style is cleared, which removes a big-text style left by
            // createNotification or by an earlier NR refresh.
            builder.setStyle(null);
        }

        // Posting again with the same id replaces the visible notification in place.
        notificationManager.notify(11111, builder.build());
    }

    protected static boolean isShown(){

        return notificationShown;
    }

    /**
     * The flag stays set if the manager was never obtained. An exception during cancel is logged
     * and not rethrown.
     */
    protected static void cancelNotification(){

        try {
            if(notificationManager != null) {
                notificationManager.cancel(11111);
                notificationShown = false;
            }
        }
        catch(Exception ex){
            Logger.error("NotificationLogic", "Failed to remove notification:\n" + ex.toString());
        }

    }

    protected static void setOperatorName(String name){
        operatorName = name;
    }

    /**
     * Passes an empty NR state, which replaces any earlier state and hides the extended NR line.
     */
    protected static void setNetworkInfo(String technology, int signal){
        Logger.info("NotificationLogic", "updateNetworkInfo: " + technology + " - " + signal);
        setNetworkInfoWithState(technology, signal, "");
    }

    /**
     * Compares each of the three values with the stored one and refreshes once if any of them
     * changed.
     */
    protected static void setNetworkInfoWithState(String technology,
                                                   int signal,
                                                   String state) {
        Logger.info("NotificationLogic", "updateNetworkInfo: " + technology + " - " + signal + " - " + state);
        boolean changed = false;
        if (NotificationLogic.signalDbm != signal) {
            NotificationLogic.signalDbm = signal;
            changed = true;
        }
        if (!NotificationLogic.technology.equals(technology)) {
            NotificationLogic.technology = technology;
            changed = true;
        }
        if (!NotificationLogic.nrState.equals(state)) {
            NotificationLogic.nrState = state;
            changed = true;
        }
        if (changed) {
            updateNotification(null);
        }
    }

    /**
     * Refreshes once if either the availability or the status text changed.
     */
    protected static void setNrState(boolean available, String status) {
        boolean changed = false;
        if (NotificationLogic.nrAvailable != available) {
            NotificationLogic.nrAvailable = available;
            changed = true;
        }
        if (!NotificationLogic.nrStatus.equals(status)) {
            NotificationLogic.nrStatus = status;
            changed = true;
        }
        if (changed) {
            updateNotification(null);
        }
    }

    /**
     * Formats both speeds to two decimals using the default locale, so the decimal separator
     * follows the locale. For example, 12.5 down with a warning and 3 up give "↓ 12.50(!) Mbps  ↑
     * 3.00 Mbps".
     */
    private static String buildSpeedText() {
        String down = downloadWarning ? "(!)" : "";
        String up = uploadWarning ? "(!)" : "";
        String dlSpeed = String.format(Locale.getDefault(), "%.2f", downloadSpeed) + down + " Mbps";
        String ulSpeed = String.format(Locale.getDefault(), "%.2f", uploadSpeed) + up + " Mbps";
        return "\u2193 " + dlSpeed + "  \u2191 " + ulSpeed;
    }

    /**
     * Refreshes only if the operator or the signal changed; buildTitle shows the signal only when
     * it is below 1.
     */
    protected static void setVoiceSignal(String networkOperator, int signal){

        Logger.info("NotificationLogic", "updateVoiceSignal: " + networkOperator + " - " + signal);

        boolean update = false;

        if(!voiceOperator.equals(networkOperator)){
            voiceOperator = networkOperator;
            update = true;
        }

        if(voiceSignal != signal){
            voiceSignal = signal;
            update = true;

        }

        if(update){
            updateNotification(null);
        }
    }

    /**
     * Stores the distance with the time it arrived. The age is checked on each refresh, so the
     * distance disappears after 30 s even if no new value comes.
     */
    protected static void setDistance(double updateDistance){

        distanceTime = TimeUtil.elapsedMillis();
        distance = updateDistance;
    }

    private static String buildDistanceText() {
        String result = "";
        // For example, a distance of 12.3 set 10 s ago gives "⌖ 12.30 m", while zero or a value
        // older than 30 s gives an empty string.
        if (distance > 0 && (TimeUtil.elapsedMillis() - distanceTime) < 30000) {
            result = "    \u2316 " + String.format(Locale.getDefault(), "%.2f", distance) + " m";
        }
        return result;
    }

}
