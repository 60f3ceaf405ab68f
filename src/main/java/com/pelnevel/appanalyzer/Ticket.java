/*
 * Carries one user-reported network issue: identifiers, radio and cell identity, location, LTE and
 * NR signal values, speed test results, device details, issue details and connection check
 * results. It moves between Android components as a Parcelable, and writeToParcel and the Parcel
 * constructor share one fixed field order. It is sent as JSON built by toJson. Fields that may be
 * unknown start at a marker such as null, -1 or the largest int or long value, and toJson leaves
 * out most keys whose field still holds its marker.
 */
package com.pelnevel.appanalyzer;

import android.location.Location;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Ticket implements Parcelable {

    /**
     * Set through setInstallationId or read from a parcel; there is no other constructor that
     * fills it.
     */
    private String installationId;
    private String ticketId;
    private long timestamp;

    private String radioTech = null;

    private String networkMnc = null;
    private String networkMcc = null;

    private String subscriberMnc = null;
    private String subscriberMcc = null;

    private String cellMnc = null;
    private String cellMcc = null;

    /**
     * The largest values mean not known, and toJson sends cell_id, area_code, basestation_id and
     * sector_id only when below them.
     */
    private long cellId = Long.MAX_VALUE;
    private int areaCode = Integer.MAX_VALUE;
    private int baseStationId = Integer.MAX_VALUE;
    private int sectorId = Integer.MAX_VALUE;

    /**
     * Package-private, unlike its neighbours, but it follows the same largest-int marker rule.
     */
    int arfcn = Integer.MAX_VALUE;

    /**
     * Stays false until setLocation runs, and it gates every location key in toJson.
     */
    private boolean hasLocation = false;

    private double latitude;

    private double longitude;

    private long locationTime;

    private float locationSpeed;

    private float locationAccuracy;

    private double altitude;

    private float altitudeAccuracy;

    /**
     * Map tile key for the stored coordinates, computed in setLocation.
     */
    private long tileId;

    /**
     * The largest int means not measured, for these LTE values and the NR values below.
     */
    private int rsrp = Integer.MAX_VALUE; // lte
    private int rsrq = Integer.MAX_VALUE; // lte
    private int rssnr = Integer.MAX_VALUE; // lte
    private int cqi = Integer.MAX_VALUE; //lte

    private int nrRsrp = Integer.MAX_VALUE; // nr
    private int nrRsrq = Integer.MAX_VALUE; // nr
    private int nrSinr = Integer.MAX_VALUE; // nr
    private String nrState = null; //nr

    /**
     * -1 means unknown. toJson sends it as a boolean that is true only for 1, so 0 and 2 both
     * become false.
     */
    private int carrierAggregation = -1; //LTE_CA
    private int timingAdvance = Integer.MAX_VALUE;

    /**
     * The speed test and ping values use -1 as a marker, and toJson sends each only when it is
     * above -1, so a measured 0 is still sent.
     */
    private double dlBps = -1;
    private long dlTransferred = -1;

    private double ulBps = -1;
    private long ulTransferred = -1;

    private double ping = -1;

    private String ipAddress;

    /**
     * These are sent by toJson without any check.
     */
    String deviceVendor;
    String deviceModel;
    String deviceOsVersion;
    String applicationVersion;

    private String issueType;

    private int issueCriticality;

    private String issueDescription;

    private String speedTestStatus;

    /**
     * -1 is the starting value for each connection check. toJson always sends these, marker
     * included.
     */
    private int connectionPhone = -1;
    private int connectionDns = -1;
    private int connectionNetwork = -1;
    private int connectionNetwork1 = -1;
    private int connectionNetwork2 = -1;
    private int connectionInternet = -1;

    /**
     * Travels through the parcel as 1 or 0.
     */
    private boolean sent;

    public String getTicketId() {
        return ticketId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean hasLocation() {
        return hasLocation;
    }

    public boolean isSent() {
        return sent;
    }

    // Setters

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    /**
     * Copies the location and fills any missing optional part with a marker: -1 for accuracy,
     * speed and vertical accuracy, and negative infinity for altitude. Vertical accuracy exists
     * only from Android 8.0 (API 26), and the && evaluates the SDK check first so
     * hasVerticalAccuracy is never called below it. The location must be non-null.
     */
    public void setLocation(Location location) {
        this.hasLocation = true;
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.locationTime = location.getTime();

        this.locationAccuracy = location.hasAccuracy() ? location.getAccuracy() : -1;
        this.locationSpeed = location.hasSpeed() ? location.getSpeed() : -1;

        this.altitude = location.hasAltitude() ? location.getAltitude() : Double.NEGATIVE_INFINITY;
        this.altitudeAccuracy = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && location.hasVerticalAccuracy() ? location.getVerticalAccuracyMeters() : -1;

        // Computed last, from the coordinates stored just above.
        this.tileId = (new WebMercatorTile(latitude, longitude)).getKey();
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or moving
     * a field in one method and not the other shifts every later value. This includes
     * connectionDns, which comes after connectionInternet in both.
     */
    public Ticket(Parcel p) {
        installationId = p.readString();
        ticketId = p.readString();
        timestamp = p.readLong();
        connectionPhone = p.readInt();
        connectionNetwork = p.readInt();
        connectionNetwork1 = p.readInt();
        connectionNetwork2 = p.readInt();
        connectionInternet = p.readInt();
        connectionDns = p.readInt();
        radioTech = p.readString();

        networkMnc = p.readString();
        networkMcc = p.readString();

        subscriberMnc = p.readString();
        subscriberMcc = p.readString();

        cellMnc = p.readString();
        cellMcc = p.readString();

        cellId = p.readLong();
        areaCode = p.readInt();
        baseStationId = p.readInt();
        sectorId = p.readInt();
        arfcn = p.readInt();

        // Booleans travel as ints: any positive value restores hasLocation, while only 1 restores
        // sent.
        hasLocation = p.readInt() > 0;
        latitude = p.readDouble();
        longitude = p.readDouble();
        locationTime = p.readLong();
        locationSpeed = p.readFloat();
        locationAccuracy = p.readFloat();

        altitude = p.readDouble();
        altitudeAccuracy = p.readFloat();

        tileId = p.readLong();

        rsrp = p.readInt();
        rsrq = p.readInt();
        rssnr = p.readInt();
        cqi = p.readInt();

        nrRsrp = p.readInt();
        nrRsrq = p.readInt();
        nrSinr = p.readInt();
        nrState = p.readString();

        carrierAggregation = p.readInt();
        timingAdvance = p.readInt();

        dlBps = p.readDouble();
        dlTransferred = p.readLong();

        ulBps = p.readDouble();
        ulTransferred = p.readLong();

        ping = p.readDouble();
        ipAddress = p.readString();

        deviceVendor = p.readString();
        deviceModel = p.readString();
        deviceOsVersion = p.readString();
        applicationVersion = p.readString();

        issueType = p.readString();
        issueCriticality = p.readInt();
        issueDescription = p.readString();
        speedTestStatus = p.readString();
        sent = p.readInt() == 1;
    }

    /**
     * Parcelable requires this creator so that Android can rebuild tickets and ticket arrays from
     * a parcel.
     */
    public static final Parcelable.Creator<Ticket> CREATOR = new Parcelable.Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel parcel) {
            return new Ticket(parcel);
        }

        @Override
        public Ticket[] newArray(int i) {
            return new Ticket[i];
        }
    };

    /**
     * Builds the JSON sent for the ticket. Any exception, for example put rejecting a NaN or
     * infinite double, makes it return null instead of a partial object.
     */
    public JSONObject toJson() {
        try {
            JSONObject result = new JSONObject();
            result.put("installation_id", installationId);
            // The ticket timestamp uses formatTimestamp, while the location time below uses
            // formatDateTime.
            result.put("timestamp", PelnevelUtil.formatTimestamp(timestamp));

            result.put("radio_tech", radioTech);

            if (subscriberMcc != null) result.put("subscriber_mcc", subscriberMcc);
            if (subscriberMnc != null) result.put("subscriber_mnc", subscriberMnc);

            if (networkMcc != null) result.put("network_mcc", networkMcc);
            if (networkMnc != null) result.put("network_mnc", networkMnc);

            if (cellMcc != null) result.put("cell_mcc", cellMcc);
            if (cellMnc != null) result.put("cell_mnc", cellMnc);

            // Marker checks: a field still at its largest-value or null marker produces no key.
            if (cellId < Long.MAX_VALUE) result.put("cell_id", cellId);

            if (ipAddress != null) result.put("ip_address", ipAddress);

            if (areaCode < Integer.MAX_VALUE) result.put("area_code", areaCode);
            if (baseStationId < Integer.MAX_VALUE) result.put("basestation_id", baseStationId);
            if (sectorId < Integer.MAX_VALUE) result.put("sector_id", sectorId);

            // Every location key depends on hasLocation, so a ticket without setLocation carries
            // no coordinates, not even zeros.
            if (hasLocation) {
                result.put("latitude", latitude);
                result.put("longitude", longitude);

                result.put("tile_id", tileId);
                result.put("location_time", PelnevelUtil.formatDateTime(locationTime));
                // The -1 thresholds keep the -1 markers out, and altitude is compared with its
                // negative infinity marker so that negative altitudes are still sent.
                if (altitude > Double.NEGATIVE_INFINITY) result.put("altitude", altitude);
                if (altitudeAccuracy > -1) result.put("altitude_accuracy", altitudeAccuracy);
                if (locationAccuracy > -1) result.put("location_accuracy", locationAccuracy);
                if (locationSpeed > -1) result.put("location_speed", locationSpeed);
            }

            if (rsrp < Integer.MAX_VALUE) result.put("rsrp", rsrp);
            if (rsrq < Integer.MAX_VALUE) result.put("rsrq", rsrq);
            if (rssnr < Integer.MAX_VALUE) result.put("rssnr", rssnr);
            if (cqi < Integer.MAX_VALUE) result.put("cqi", cqi);

            if (arfcn < Integer.MAX_VALUE) result.put("arfcn", arfcn);

            if (timingAdvance < Integer.MAX_VALUE) result.put("timing_advance", timingAdvance);

            // Example: 1 is sent as true, 0 as false, and -1 is left out.
            if (carrierAggregation > -1) result.put("carrier_aggregation", carrierAggregation == 1);

            // On Android, put with a null value stores no mapping, so a null issue type or speed
            // test status leaves its key out, just as the explicit null checks do.
            result.put("issue_type", issueType);

            result.put("issue_criticality", issueCriticality);
            result.put("issue_description", issueDescription);

            if (nrRsrp < Integer.MAX_VALUE) result.put("nr_rsrp", nrRsrp);
            if (nrRsrq < Integer.MAX_VALUE) result.put("nr_rsrq", nrRsrq);
            if (nrSinr < Integer.MAX_VALUE) result.put("nr_sinr", nrSinr);
            if (nrState != null) result.put("nr_state", nrState);

            result.put("speed_test_status", speedTestStatus);

            if (dlBps > -1) result.put("download_speed", dlBps);
            if (dlTransferred > -1) result.put("download_data_transferred", dlTransferred);

            if (ulBps > -1) result.put("upload_speed", ulBps);
            if (ulTransferred > -1) result.put("upload_data_transferred", ulTransferred);

            if (ping > -1) result.put("ping", ping);

            result.put("device_vendor", deviceVendor);
            result.put("device_model", deviceModel);
            result.put("device_os_version", deviceOsVersion);
            result.put("application_version", applicationVersion);

            // Sent even while they still hold -1, unlike the marker-checked fields above.
            result.put("connection_phone", connectionPhone);
            result.put("connection_dns", connectionDns);
            result.put("connection_network", connectionNetwork);
            result.put("connection_network_1", connectionNetwork1);
            result.put("connection_network_2", connectionNetwork2);
            result.put("connection_internet", connectionInternet);
            result.put("ticket_id", ticketId);

            return result;
        } catch (Exception e) {
            // Callers receive null instead of a partly filled object.
            return null;
        }
    }

    /**
     * Returns null whenever toJson failed.
     */
    public String toJsonString() {
        JSONObject json = toJson();
        return json != null ? json.toString() : null;
    }

    @Override
    public String toString() {
        // Lists every field, including sent and the marker values, for debugging.
        return "Ticket{" +
                "installationId='" + installationId + '\'' +
                ", ticketId='" + ticketId + '\'' +
                ", timestamp=" + timestamp +
                ", radioTech='" + radioTech + '\'' +
                ", networkMnc='" + networkMnc + '\'' +
                ", networkMcc='" + networkMcc + '\'' +
                ", subscriberMnc='" + subscriberMnc + '\'' +
                ", subscriberMcc='" + subscriberMcc + '\'' +
                ", cellMnc='" + cellMnc + '\'' +
                ", cellMcc='" + cellMcc + '\'' +
                ", cellId=" + cellId +
                ", areaCode=" + areaCode +
                ", baseStationId=" + baseStationId +
                ", sectorId=" + sectorId +
                ", arfcn=" + arfcn +
                ", hasLocation=" + hasLocation +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", locationTime=" + locationTime +
                ", locationSpeed=" + locationSpeed +
                ", locationAccuracy=" + locationAccuracy +
                ", altitude=" + altitude +
                ", altitudeAccuracy=" + altitudeAccuracy +
                ", tileId=" + tileId +
                ", rsrp=" + rsrp +
                ", rsrq=" + rsrq +
                ", rssnr=" + rssnr +
                ", cqi=" + cqi +
                ", nrRsrp=" + nrRsrp +
                ", nrRsrq=" + nrRsrq +
                ", nrSinr=" + nrSinr +
                ", nrState='" + nrState + '\'' +
                ", carrierAggregation=" + carrierAggregation +
                ", timingAdvance=" + timingAdvance +
                ", dlBps=" + dlBps +
                ", dlTransferred=" + dlTransferred +
                ", ulBps=" + ulBps +
                ", ulTransferred=" + ulTransferred +
                ", ping=" + ping +
                ", ipAddress='" + ipAddress + '\'' +
                ", deviceVendor='" + deviceVendor + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceOsVersion='" + deviceOsVersion + '\'' +
                ", applicationVersion='" + applicationVersion + '\'' +
                ", issueType='" + issueType + '\'' +
                ", issueCriticality=" + issueCriticality +
                ", issueDescription='" + issueDescription + '\'' +
                ", speedTestStatus='" + speedTestStatus + '\'' +
                ", connectionPhone=" + connectionPhone +
                ", connectionDns=" + connectionDns +
                ", connectionNetwork=" + connectionNetwork +
                ", connectionNetwork1=" + connectionNetwork1 +
                ", connectionNetwork2=" + connectionNetwork2 +
                ", connectionInternet=" + connectionInternet +
                ", sent=" + sent +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int i) {
        // This order is the parcel format and must match the Parcel constructor field for field.
        p.writeString(installationId);
        p.writeString(ticketId);
        p.writeLong(timestamp);

        p.writeInt(connectionPhone);
        p.writeInt(connectionNetwork);
        p.writeInt(connectionNetwork1);
        p.writeInt(connectionNetwork2);
        p.writeInt(connectionInternet);
        p.writeInt(connectionDns);

        p.writeString(radioTech);

        p.writeString(networkMnc);
        p.writeString(networkMcc);

        p.writeString(subscriberMnc);
        p.writeString(subscriberMcc);

        p.writeString(cellMnc);
        p.writeString(cellMcc);

        p.writeLong(cellId);
        p.writeInt(areaCode);
        p.writeInt(baseStationId);
        p.writeInt(sectorId);
        p.writeInt(arfcn);

        // Booleans are written as 1 or 0, since the format writes them as ints.
        p.writeInt(hasLocation ? 1 : 0);
        p.writeDouble(latitude);
        p.writeDouble(longitude);
        p.writeLong(locationTime);
        p.writeFloat(locationSpeed);
        p.writeFloat(locationAccuracy);

        p.writeDouble(altitude);
        p.writeFloat(altitudeAccuracy);

        p.writeLong(tileId);

        // lte
        p.writeInt(rsrp);
        p.writeInt(rsrq);
        p.writeInt(rssnr);
        p.writeInt(cqi);

        //nr
        p.writeInt(nrRsrp);
        p.writeInt(nrRsrq);
        p.writeInt(nrSinr);
        p.writeString(nrState);

        // lte ca
        p.writeInt(carrierAggregation);
        p.writeInt(timingAdvance);

        //speedtest
        p.writeDouble(dlBps);
        p.writeLong(dlTransferred);

        p.writeDouble(ulBps);
        p.writeLong(ulTransferred);

        p.writeDouble(ping);

        p.writeString(ipAddress);

        p.writeString(deviceVendor);
        p.writeString(deviceModel);
        p.writeString(deviceOsVersion);
        p.writeString(applicationVersion);

        p.writeString(issueType);

        p.writeInt(issueCriticality);
        p.writeString(issueDescription);
        p.writeString(speedTestStatus);

        // Written last, matching the last read in the Parcel constructor.
        p.writeInt(sent ? 1 : 0);
    }
}
