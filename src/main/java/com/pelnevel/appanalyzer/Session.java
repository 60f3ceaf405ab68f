/*
 * Holds the values of one session: identifiers, subscriber and network codes, location, timing,
 * download and upload speeds and volumes, latency, echo and probe results, radio details, and
 * device and host application info. The constructor records the service start time and calls
 * reset(false), so a new object starts with each resettable field at its sentinel. reset(true)
 * keeps userSession, and setSessionNumber copies the first number assigned after a full reset into
 * userSession, so a run of sessions shares one user session. Fields are package-private; getters
 * cover only a subset, and getType labels the record "session".
 */
package com.pelnevel.appanalyzer;

class Session implements RadioType {


    /**
     * Set to -1 by every reset until setSessionNumber assigns the next number.
     */
    int sessionNumber;
    /**
     * Set to -1 by reset(false). The first setSessionNumber afterwards copies its number here, and
     * reset(true) keeps it, so sessions 7, 8 and 9 numbered that way all carry 7.
     */
    int userSession;
    /**
     * Taken from PelnevelUtil once, at construction; reset leaves it unchanged.
     */
    private int installationNumber = PelnevelUtil.getInstallationNumber();
    String subscriberMNC;
    String subscriberMCC;
    String networkMNC;
    String networkMCC;
    String simCardName;
    String networkOperatorName;
    String simOperatorName;
    /**
     * reset sets both to 0 and hasLocation to false; 0 is itself a valid coordinate, so zeros
     * alone don't mark an empty position.
     */
    double latitude;
    double longitude;
    String locationSource;
    long locationTime;
    /**
     * Speed, accuracy, altitude and altitude accuracy reset to -1 rather than 0.
     */
    float locationSpeed;
    float locationAccuracy;
    double altitude;
    float altitudeAccuracy;
    long tileId;
    long duration;
    long startedMonotonic;
    long startedWallclock;
    /**
     * Speeds, durations, totals and averages in both directions all reset to 0.
     */
    double downloadConstrainedSpeed;
    long downloadConstrainedDuration;
    double downloadUnconstrainedSpeed;
    long downloadUnconstrainedDuration;
    long downloadTotalBytes;
    long downloadTotalPackets;
    double downloadAverageSpeed;
    double uploadConstrainedSpeed;
    long uploadConstrainedDuration;
    double uploadUnconstrainedSpeed;
    long uploadUnconstrainedDuration;
    long uploadTotalBytes;
    long uploadTotalPackets;
    double uploadAverageSpeed;
    /**
     * latency, its deviation and latencyMax reset to -1. latencyMin resets to Integer.MAX_VALUE
     * held in a long, the usual start value for a running minimum.
     */
    double latency;
    double latencyAverageDeviation;
    long latencyMax;
    long latencyMin;
    double batteryLevel;
    String techType;
    int cellTech;
    String ssid;
    String bssid;
    String ipAddress;
    boolean hostApplicationActive;
    boolean screenOn;
    /**
     * Host application, device, SIM card and host activity ids all reset to -1.
     */
    int hostApplicationId;
    int deviceId;
    int simCardId;
    boolean isSimChanged;
    /**
     * reset never touches this, so a value set for one session carries into the next.
     */
    boolean jobService;
    int hostActivityId;
    /**
     * An int, not a boolean; reset sets it to 0, as it does multiSim.
     */
    int isRoaming;

    int multiSim;
    /**
     * All three optional strings reset to empty strings rather than null.
     */
    String optional1;
    String optional2;
    String optional3;
    int echosReceived;
    int echosSent;

    int probesReceived;
    int probesLost;
    /**
     * cellId, areaCode and cellIdSecondary reset to -1, while arfcn and signalStrength reset to
     * Integer.MAX_VALUE.
     */
    long cellId;
    int areaCode;
    int arfcn;

    int signalStrength;
    String deviceModel;
    String deviceOsVersion;
    String deviceVendor;
    String hostApplicationName;
    String hostApplicationPackageName;
    String hostApplicationVersion;
    /**
     * Fixed literal that reset never touches.
     */
    String sdkVersion = "2.5.13-sg1.1";
    /**
     * reset clears neither this nor the device and host application fields, so they persist from
     * one session to the next.
     */
    String licenceKey;

    /**
     * Resets to an empty string, not null.
     */
    String nrState;

    long locationRequestTime;

    String probeServerIpAddress;

    /**
     * Resets to -1, while serviceStartedOn below is set only by the constructor and survives every
     * reset.
     */
    long serviceUptime;

    long serviceStartedOn;

    /**
     * Resets to an empty string; Session.EndReason holds named labels.
     */
    String endReason;

    boolean hasLocation;

    long voiceCall;

    int getHostApplicationId() {
        return hostApplicationId;
    }


    /**
     * All six deviation fields reset to -1.
     */
    double dlSpeedAverageDeviation;
    double ulSpeedAverageDeviation;
    double dlBytesAverageDeviation;
    double ulBytesAverageDeviation;
    double dlPacketsAverageDeviation;
    double ulPacketsAverageDeviation;


    /**
     * The minimum starts at Long.MAX_VALUE and the maximum at Long.MIN_VALUE, so any first sample
     * is below the one and above the other. The average and its deviation start at
     * Double.MAX_VALUE.
     */
    long probeRelativeOWDMin;
    long probeRelativeOWDMax;
    double probeRelativeOWDAvg;


    double probeRelativeOWDAverageDeviation;


    /**
     * Out-of-order count, duplicate count and jitter all reset to -1.
     */
    int echosOutOfOrder;
    int echoDuplicates;
    double echosJitter;


    /**
     * The minimum starts at Integer.MAX_VALUE and the maximum at Integer.MIN_VALUE; the average
     * resets to -1.
     */
    int echoServerProcessingOffsetMin;

    int echoServerProcessingOffsetMax;

    double echoServerProcessingOffsetAvg;
    /**
     * reset does not clear extraInfo and extraDetail, and toString does not print them.
     */
    String extraInfo;
    String extraDetail;
    long cellIdSecondary;

    /**
     * Set to false by every reset.
     */
    boolean report;

   /**
    * serviceStartedOn is stored first, and reset doesn't touch it. reset(false) then sets
    * sessionNumber and userSession to -1 along with the other sentinels.
    */
   Session(long startedOn) {
        this.serviceStartedOn = startedOn;
        reset(false);
    }

    public double getDownloadConstrainedSpeed() {
        return downloadConstrainedSpeed;
    }

    public long getDownloadTotalBytes() {
        return downloadTotalBytes;
    }

    public long getDownloadUnconstrainedDuration() {
        return downloadUnconstrainedDuration;
    }

    public double getDownloadUnconstrainedSpeed() {
        return downloadUnconstrainedSpeed;
    }

    public long getDuration() {
        return duration;
    }

    public int getInstallationNumber() {
        return installationNumber;
    }

    /**
     * Returns the field passed through PelnevelUtil.stripSuffix; toString prints the unprocessed
     * field.
     */
    public String getIpAddress() {
        return PelnevelUtil.stripSuffix(ipAddress);
    }

    public double getLatency() {
        return latency;
    }

    public double getLatencyAverageDeviation() {
        return latencyAverageDeviation;
    }

    public long getLatencyMax() {
        return latencyMax;
    }

    public double getLatitude() {
        return latitude;
    }

    public float getLocationAccuracy() {
        return locationAccuracy;
    }

    public String getLocationSource() {
        return locationSource;
    }

    public float getLocationSpeed() {
        return locationSpeed;
    }

    public long getLocationTime() {
        return locationTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProbeServerIpAddress() {
        return probeServerIpAddress;
    }

    public int getSessionNumber() {
        return sessionNumber;
    }

    public String getSsid() {
        return ssid;
    }

    public String getNetworkOperatorName() {
        return networkOperatorName;
    }

    public long getStartedMonotonic() {
        return startedMonotonic;
    }

    public long getStartedWallclock() {
        return startedWallclock;
    }

    public String getTechType() {
        return techType;
    }

    public long getTileId() {
        return tileId;
    }

    public long getUploadConstrainedDuration() {
        return uploadConstrainedDuration;
    }

    public double getUploadConstrainedSpeed() {
        return uploadConstrainedSpeed;
    }

    public long getUploadTotalBytes() {
        return uploadTotalBytes;
    }

    public long getUploadUnconstrainedDuration() {
        return uploadUnconstrainedDuration;
    }

    public double getUploadUnconstrainedSpeed() {
        return uploadUnconstrainedSpeed;
    }

    int getUserSession() {
        return userSession;
    }

    public boolean isHostApplicationActive() {
        return hostApplicationActive;
    }


    public boolean isJobService() {
        return jobService;
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    boolean isSimChanged() {
        return isSimChanged;
    }

    public double getAltitude() {
        return altitude;
    }

    /**
     * userSession takes this number only while it is -1, which after a reset means the first call
     * following reset(false). Example: reset(false), then 4, then reset(true), then 5 leaves
     * userSession at 4 and sessionNumber at 5.
     */
    public void setSessionNumber(int sessionNumber) {
        this.sessionNumber = sessionNumber;
        if (this.userSession == -1)
            this.userSession = sessionNumber;
    }

    /**
     * manufacturerName is stored as deviceVendor; reset never clears these three fields.
     */
    void setDeviceInfo(String deviceModel, String deviceOsVersion, String manufacturerName) {
        this.deviceModel = deviceModel;
        this.deviceOsVersion = deviceOsVersion;
        this.deviceVendor = manufacturerName;
    }


    /**
     * With continueUserSession true, userSession is kept. Either way sessionNumber becomes -1, so
     * setSessionNumber must run before the next session carries a number. Fields left unchanged:
     * installationNumber, sdkVersion, licenceKey, the device and host application details,
     * jobService, serviceStartedOn, extraInfo and extraDetail.
     */
    void reset(boolean continueUserSession) {
        if (!continueUserSession)
            userSession = -1;
        hasLocation = false;
        sessionNumber = -1;

        subscriberMNC = null;
        subscriberMCC = null;
        networkMNC = null;
        networkMCC = null;
        simCardName = null;
        networkOperatorName = null;
        simOperatorName = null;
        latitude = 0;
        longitude = 0;
        locationSource = null;
        locationTime = 0;
        locationSpeed = -1;
        locationAccuracy = -1;
        altitude = -1;
        altitudeAccuracy = -1;
        tileId = 0;
        duration = 0;
        startedMonotonic = 0;
        startedWallclock = 0;
        downloadConstrainedSpeed = 0;
        downloadConstrainedDuration = 0;
        downloadUnconstrainedSpeed = 0;
        downloadUnconstrainedDuration = 0;
        downloadTotalBytes = 0;
        downloadTotalPackets = 0;
        downloadAverageSpeed = 0;
        uploadConstrainedSpeed = 0;
        uploadConstrainedDuration = 0;
        uploadUnconstrainedSpeed = 0;
        uploadUnconstrainedDuration = 0;
        uploadTotalBytes = 0;
        uploadTotalPackets = 0;
        uploadAverageSpeed = 0;
        latency = -1;
        latencyAverageDeviation = -1;
        latencyMax = -1;
        latencyMin = Integer.MAX_VALUE;
        batteryLevel = 0;
        techType = null;
        cellTech = 0;
        ssid = null;
        bssid = null;
        hostApplicationActive = false;
        screenOn = false;
        ipAddress = null;
        probeServerIpAddress = null;
        deviceId = -1;
        hostApplicationId = -1;
        simCardId = -1;
        hostActivityId = -1;

        isSimChanged = false;
        isRoaming = 0;
        multiSim = 0;
        optional1 = "";
        optional2 = "";
        optional3 = "";
        echosReceived = 0;
        echosSent = 0;
        probesReceived = 0;
        probesLost = 0;
        cellId = -1;
        areaCode = -1;
        arfcn = Integer.MAX_VALUE;
        signalStrength = Integer.MAX_VALUE;
        nrState = "";

        locationRequestTime = -1;
        serviceUptime = -1;
        endReason = "";

        dlSpeedAverageDeviation = -1;
        ulSpeedAverageDeviation = -1;
        dlBytesAverageDeviation = -1;
        ulBytesAverageDeviation = -1;
        dlPacketsAverageDeviation = -1;
        ulPacketsAverageDeviation = -1;
        voiceCall = -1;


        probeRelativeOWDMin = Long.MAX_VALUE;
        probeRelativeOWDMax = Long.MIN_VALUE;
        probeRelativeOWDAvg = Double.MAX_VALUE;


        probeRelativeOWDAverageDeviation = Double.MAX_VALUE;


        echosOutOfOrder = -1;
        echoDuplicates = -1;
        echosJitter = -1;


        echoServerProcessingOffsetMin = Integer.MAX_VALUE;

        echoServerProcessingOffsetMax = Integer.MIN_VALUE;

        echoServerProcessingOffsetAvg = -1;

        cellIdSecondary = -1;

        report = false;

    }

    public float getAltitudeAccuracy() {
        return altitudeAccuracy;
    }

    /**
     * Prints ipAddress without stripSuffix and leaves out networkOperatorName, simOperatorName,
     * extraInfo and extraDetail.
     */
    @Override
    public String toString() {
        return "Session{" +
                "sessionNumber=" + sessionNumber +
                ", userSession=" + userSession +
                ", installationNumber=" + installationNumber +
                ", subscriberMNC='" + subscriberMNC + '\'' +
                ", subscriberMCC='" + subscriberMCC + '\'' +
                ", networkMNC='" + networkMNC + '\'' +
                ", networkMCC='" + networkMCC + '\'' +
                ", simCardName='" + simCardName + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", locationSource='" + locationSource + '\'' +
                ", locationTime=" + locationTime +
                ", locationSpeed=" + locationSpeed +
                ", locationAccuracy=" + locationAccuracy +
                ", altitude=" + altitude +
                ", altitudeAccuracy=" + altitudeAccuracy +
                ", tileId=" + tileId +
                ", duration=" + duration +
                ", startedMonotonic=" + startedMonotonic +
                ", startedWallclock=" + startedWallclock +
                ", downloadConstrainedSpeed=" + downloadConstrainedSpeed +
                ", downloadConstrainedDuration=" + downloadConstrainedDuration +
                ", downloadUnconstrainedSpeed=" + downloadUnconstrainedSpeed +
                ", downloadUnconstrainedDuration=" + downloadUnconstrainedDuration +
                ", downloadTotalBytes=" + downloadTotalBytes +
                ", downloadTotalPackets=" + downloadTotalPackets +
                ", downloadAverageSpeed=" + downloadAverageSpeed +
                ", uploadConstrainedSpeed=" + uploadConstrainedSpeed +
                ", uploadConstrainedDuration=" + uploadConstrainedDuration +
                ", uploadUnconstrainedSpeed=" + uploadUnconstrainedSpeed +
                ", uploadUnconstrainedDuration=" + uploadUnconstrainedDuration +
                ", uploadTotalBytes=" + uploadTotalBytes +
                ", uploadTotalPackets=" + uploadTotalPackets +
                ", uploadAverageSpeed=" + uploadAverageSpeed +
                ", latency=" + latency +
                ", latencyAverageDeviation=" + latencyAverageDeviation +
                ", latencyMax=" + latencyMax +
                ", latencyMin=" + latencyMin +
                ", ipAddress='" + ipAddress + '\'' +
                ", batteryLevel=" + batteryLevel +
                ", techType='" + techType + '\'' +
                ", cellTech=" + cellTech +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", probeServerIpAddress='" + probeServerIpAddress + '\'' +
                ", hostApplicationActive=" + hostApplicationActive +
                ", screenOn=" + screenOn +
                ", hostApplicationId=" + hostApplicationId +
                ", deviceId=" + deviceId +
                ", simCardId=" + simCardId +
                ", isSimChanged=" + isSimChanged +
                ", jobService=" + jobService +
                ", hostActivityId=" + hostActivityId +
                ", multiSim=" + multiSim +
                ", isRoaming=" + isRoaming +
                ", optional1='" + optional1 + '\'' +
                ", optional2='" + optional2 + '\'' +
                ", optional3='" + optional3 + '\'' +
                ", echosReceived=" + echosReceived +
                ", echosSent=" + echosSent +
                ", probesReceived=" + probesReceived +
                ", probesLost=" + probesLost +
                ", cellId=" + cellId +
                ", areaCode=" + areaCode +
                ", arfcn=" + arfcn +
                ", signalStrength=" + signalStrength +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceOsVersion='" + deviceOsVersion + '\'' +
                ", deviceVendor='" + deviceVendor + '\'' +
                ", hostApplicationName='" + hostApplicationName + '\'' +
                ", hostApplicationPackageName='" + hostApplicationPackageName + '\'' +
                ", hostApplicationVersion='" + hostApplicationVersion + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", licenceKey='" + licenceKey + '\'' +
                ", nrState='" + nrState + '\'' +
                ", locationRequestTime=" + locationRequestTime +
                ", serviceUptime=" + serviceUptime +
                ", serviceStartedOn=" + serviceStartedOn +
                ", endReason='" + endReason + '\'' +
                ", hasLocation=" + hasLocation +
                ", voiceCall=" + voiceCall +
                ", dlSpeedAverageDeviation=" + dlSpeedAverageDeviation +
                ", ulSpeedAverageDeviation=" + ulSpeedAverageDeviation +
                ", dlBytesAverageDeviation=" + dlBytesAverageDeviation +
                ", ulBytesAverageDeviation=" + ulBytesAverageDeviation +
                ", dlPacketsAverageDeviation=" + dlPacketsAverageDeviation +
                ", ulPacketsAverageDeviation=" + ulPacketsAverageDeviation +
                ", probeRelativeOWDMin=" + probeRelativeOWDMin +
                ", probeRelativeOWDMax=" + probeRelativeOWDMax +
                ", probeRelativeOWDAvg=" + probeRelativeOWDAvg +
                ", probeRelativeOWDAverageDeviation=" + probeRelativeOWDAverageDeviation +
                ", echosOutOfOrder=" + echosOutOfOrder +
                ", echoDuplicates=" + echoDuplicates +
                ", echosJitter=" + echosJitter +
                ", echoServerProcessingOffsetMin=" + echoServerProcessingOffsetMin +
                ", echoServerProcessingOffsetMax=" + echoServerProcessingOffsetMax +
                ", echoServerProcessingOffsetAvg=" + echoServerProcessingOffsetAvg +
                ", cellIdSecondary=" + cellIdSecondary +
                ", report=" + report +
                '}';
    }

    /**
     * These values persist across reset, like the device info.
     */
    void setHostApplicationInfo(String appName, String appPackageName, String hostApplicationVersion) {
        this.hostApplicationName = appName;
        this.hostApplicationPackageName = appPackageName;
        this.hostApplicationVersion = hostApplicationVersion;
    }

    public double getBatteryLevel() {
        return batteryLevel;
    }


    public String getBssid() {
        return bssid;
    }

    public int getCellTech() {
        return cellTech;
    }

    int getDeviceId() {
        return deviceId;
    }

    public long getDownloadConstrainedDuration() {
        return downloadConstrainedDuration;
    }


    /**
     * The RadioType label for this record kind.
     */
    @Override
    public String getType() {
        return "session";
    }

    /**
     * Labels for endReason, which otherwise resets to an empty string.
     */
    static class EndReason {
        static String timeLimit = "TIME_LIMIT";
        static String handover = "HANDOVER";
        static String tech = "TECH";
        static String noData = "NO_DATA";
    }
}
