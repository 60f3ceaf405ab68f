package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A network feedback of the older screens: where (device fix, map point, address), what network
 * and what the user reported.
 */
public class LocationInformation implements Parcelable {
    private double latitude, longitude, mapLatitude, mapLongitude, approxLatitude, approxLongitude;
    private float accuracy;
    private String address = "", msisdn = "", operatorName = "", networkType = "", locationType = "", floorLevel = "",
            feedbackNature = "", feedbackNatureValue = "", postalCode = "", reporterId = "", comment = "", dateTime = "";

    public static final Creator<LocationInformation> CREATOR = new Creator<LocationInformation>() {
        public LocationInformation createFromParcel(Parcel in) {
            LocationInformation l = new LocationInformation();
            double[] d = in.createDoubleArray();
            l.latitude = d[0]; l.longitude = d[1]; l.mapLatitude = d[2]; l.mapLongitude = d[3];
            l.approxLatitude = d[4]; l.approxLongitude = d[5];
            l.accuracy = in.readFloat();
            String[] s = in.createStringArray();
            l.address = s[0]; l.msisdn = s[1]; l.operatorName = s[2]; l.networkType = s[3]; l.locationType = s[4];
            l.floorLevel = s[5]; l.feedbackNature = s[6]; l.feedbackNatureValue = s[7]; l.postalCode = s[8];
            l.reporterId = s[9]; l.comment = s[10]; l.dateTime = s[11];
            return l;
        }

        public LocationInformation[] newArray(int size) {
            return new LocationInformation[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeDoubleArray(new double[]{latitude, longitude, mapLatitude, mapLongitude, approxLatitude, approxLongitude});
        out.writeFloat(accuracy);
        out.writeStringArray(new String[]{address, msisdn, operatorName, networkType, locationType, floorLevel,
                feedbackNature, feedbackNatureValue, postalCode, reporterId, comment, dateTime});
    }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public float getAccuracy() { return accuracy; }
    public void setAccuracy(float accuracy) { this.accuracy = accuracy; }
    public double getMapLatitude() { return mapLatitude; }
    public void setMapLatitude(double mapLatitude) { this.mapLatitude = mapLatitude; }
    public double getMapLongitude() { return mapLongitude; }
    public void setMapLongitude(double mapLongitude) { this.mapLongitude = mapLongitude; }
    public double getApproxLatitude() { return approxLatitude; }
    public void setApproxLatitude(double approxLatitude) { this.approxLatitude = approxLatitude; }
    public double getApproxLongitude() { return approxLongitude; }
    public void setApproxLongitude(double approxLongitude) { this.approxLongitude = approxLongitude; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getMsisdn() { return msisdn; }
    public void setMsisdn(String msisdn) { this.msisdn = msisdn; }
    public String getOperatorName() { return operatorName; }
    public void setOperatorName(String operatorName) { this.operatorName = operatorName; }
    public String getNetworkType() { return networkType; }
    public void setNetworkType(String networkType) { this.networkType = networkType; }
    public String getLocationType() { return locationType; }
    public void setLocationType(String locationType) { this.locationType = locationType; }
    public String getFloorLevel() { return floorLevel; }
    public void setFloorLevel(String floorLevel) { this.floorLevel = floorLevel; }
    public String getFeedbackNature() { return feedbackNature; }
    public void setFeedbackNature(String feedbackNature) { this.feedbackNature = feedbackNature; }
    public String getFeedbackNatureValue() { return feedbackNatureValue; }
    public void setFeedbackNatureValue(String feedbackNatureValue) { this.feedbackNatureValue = feedbackNatureValue; }
    public String getPostalCode() { return postalCode; }
    public void setPostalCode(String postalCode) { this.postalCode = postalCode; }
    public String getReporterId() { return reporterId; }
    public void setReporterId(String reporterId) { this.reporterId = reporterId; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public String getDateTime() { return dateTime; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
}
