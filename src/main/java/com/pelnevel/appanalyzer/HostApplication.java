/*
 * Takes a snapshot of the installed host app when it is built: its installation number, version
 * name, device identifier, package name, a fixed core SDK version string, a scaled boot-clock
 * timestamp and its display label. isSameApplication compares this snapshot with a copy read back
 * from storage. The id stays -1 until setHostApplicationId assigns one, and getType supplies the
 * tag that RadioType asks for.
 */
package com.pelnevel.appanalyzer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.Serializable;

class HostApplication implements Serializable, RadioType {
    private int installationNumber;
    private String version;
    private String packageName;
    private String licenseKey;
    private String coreSdkVersion;
    private long timeStamp;
    private String appName;
    /**
     * -1 marks an instance that has not yet been given an id through setHostApplicationId.
     */
    private int hostApplicationId = -1;

    public HostApplication(Context context) {
        installationNumber = PelnevelUtil.getInstallationNumber();
        version = PelnevelUtil.getAppVersionName(context);
        licenseKey = PelnevelUtil.getDeviceIdentifier();
        packageName = context.getPackageName();
        coreSdkVersion = "2.5.13-sg1.1";
        // The boot-clock reading from TimeUtil is multiplied by 1000, so the stored value is 1000
        // times that unit; a reading of 5 is stored as 5000.
        timeStamp = TimeUtil.bootMillis() * 1000L;
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // getApplicationLabel returns a CharSequence, so it is converted to a plain String before
        // being kept in this Serializable object.
        appName = packageManager.getApplicationLabel(applicationInfo).toString();
    }

    public String getCoreSdkVersion() {
        return coreSdkVersion;
    }

    public void setHostApplicationId(int hostApplicationId) {
        this.hostApplicationId = hostApplicationId;
    }

    /**
     * Matches only when installationNumber, version, packageName, licenseKey and coreSdkVersion
     * all agree. Two nulls count as equal, but a null against a value does not. appName, timeStamp
     * and hostApplicationId are not compared, so a stored copy with a different id and capture
     * time still matches. The argument must be non-null, or reading its fields throws
     * NullPointerException.
     */
    public boolean isSameApplication(HostApplication appFetchedFromDatabase) {
        return !(installationNumber != appFetchedFromDatabase.installationNumber ||
                (!(version == null && appFetchedFromDatabase.version == null) && !(version != null && version.equals(appFetchedFromDatabase.version))) ||
                (!(packageName == null && appFetchedFromDatabase.packageName == null) && !(packageName != null && packageName.equals(appFetchedFromDatabase.packageName))) ||
                (!(licenseKey == null && appFetchedFromDatabase.licenseKey == null) && !(licenseKey != null && licenseKey.equals(appFetchedFromDatabase.licenseKey))) ||
                (!(coreSdkVersion == null && appFetchedFromDatabase.coreSdkVersion == null) && !(coreSdkVersion != null && coreSdkVersion.equals(appFetchedFromDatabase.coreSdkVersion)))
        );
    }

    public int getHostApplicationId() {
        return hostApplicationId;
    }

    public int getInstallationNumber() {
        return installationNumber;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "HostApplication{" +
                "TAG='HostApplication'" +
                ", installationNumber=" + installationNumber +
                ", version='" + version + '\'' +
                ", packageName='" + packageName + '\'' +
                ", licenseKey='" + licenseKey + '\'' +
                ", coreSdkVersion='" + coreSdkVersion + '\'' +
                ", timeStamp=" + timeStamp +
                ", name='" + appName + '\'' +
                ", hostApplicationId=" + hostApplicationId +
                '}';
    }

    /**
     * Fixed tag that identifies this record kind through RadioType.
     */
    @Override
    public String getType() {
        return "host_application";
    }
}
