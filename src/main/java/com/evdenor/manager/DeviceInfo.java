/*
 * Builds the header maps that describe this device for each request kind and keeps the persistent
 * identifiers they use. getHeaders picks a builder by RequestKind, and each builder returns null
 * until init has supplied a context. The device id is a random UUID stored in preferences on first
 * use. It is paired with an install timestamp in seconds that getInstalledAt or getDeviceId
 * creates when missing. Crash reports also carry disk sizes in MiB and a root check based on build
 * tags, a known file and su lookups.
 */
package com.evdenor.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Collects the device information that is sent as request headers.
 */
enum DeviceInfo implements HeaderProvider {

    INSTANCE;

    private Context context;
    private PreferenceStore preferenceStore;

    /**
     * Success means the process ran and exited with code 0. Its output is not read.
     */
    private boolean canExecuteCommand(String command) {
        boolean executedSuccesfully;
        Process process = null;
        try {
            // waitFor blocks until the command exits. Failures such as a missing binary land in
            // the catch and count as false.
            process = Runtime.getRuntime().exec(command);
            executedSuccesfully = process.waitFor() == 0;
        } catch (Exception e) {
            executedSuccesfully = false;
        } finally {
            // The three streams are closed and the process destroyed whether or not it succeeded,
            // so no pipe or child process is left open.
            if (process != null) {
                try {
                    process.getInputStream().close();
                    process.getErrorStream().close();
                    process.getOutputStream().close();
                } catch (Exception ignored) {
                }
                process.destroy();
            }
        }

        return executedSuccesfully;
    }

    private long currentTimeSeconds() {
        // Integer division drops the milliseconds, so 12999 ms becomes 12.
        return System.currentTimeMillis() / 1000;
    }

    private String generateUuid() {
        return UUID.randomUUID().toString();
    }

    private Map<String, String> getConversionParams() {

        if (context == null) {
            Logger.warn("PIODP gEC Context missing.. call init");
            return null;
        }

        Map<String, String> headers = new HashMap<>();
        // The same id is sent under two keys.
        headers.put("device_id", getDeviceId());
        headers.put("di", getDeviceId());
        return headers;
    }

    private Map<String, String> getDeviceDetails() {
        if (context == null) {
            Logger.warn("PIODP gUC Context missing.. call init");
            return null;
        }

        Map<String, String> headers = new HashMap<>();

        headers.put("deviceId", getDeviceId());
        headers.put("osVer", String.valueOf(Build.VERSION.SDK_INT));
        // The root check runs on every crash-report build and may start up to three processes.
        headers.put("jailbroken-rooted", Boolean.toString(isJailbroken()));
        headers.put("model", Build.MODEL);
        // Both sizes are whole MiB of the volume holding the app's internal files directory.
        headers.put("freeDiskSpace", String.valueOf(getFreeDiskSpace(context)));
        headers.put("availableDiskSpace", String.valueOf(getTotalDiskSpace(context)));

        try {
            // If the package lookup fails, the appVer key is left out.
            headers.put("appVer", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return headers;
    }

    private Map<String, String> getEngagementParams() {

        if (context == null) {
            Logger.warn("PIODP gEC Context missing.. call init");
            return null;
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("di", getDeviceId());
        return headers;
    }

    private Map<String, String> getPushConversionParams() {

        if (context == null) {
            Logger.warn("PIODP gPCC Context missing.. call init");
            return null;
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("di", getDeviceId());
        return headers;
    }

    private Map<String, String> getRegistrationParams() {

        if (context == null) {
            Logger.warn("PIODP gRC Context missing.. call init");
            return null;
        }

        TimeZone timeZone = TimeZone.getDefault();
        Map<String, String> headers = new HashMap<>();
        headers.put("dt", getDeviceToken());
        headers.put("di", getDeviceId());
        // Reading the install time also creates it on first use.
        headers.put("ins", getInstalledAt() + "");

        try {
            headers.put("appv", this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The network operator is the MCC and MNC of the registered network as one string.
        headers.put("cr", ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator());
        headers.put("l", Locale.getDefault().toString());
        headers.put("mf", Build.MANUFACTURER);
        headers.put("mod", Build.MODEL);
        headers.put("osv", String.valueOf(Build.VERSION.SDK_INT));
        headers.put("w", String.valueOf(this.context.getResources().getDisplayMetrics().widthPixels));
        headers.put("h", String.valueOf(this.context.getResources().getDisplayMetrics().heightPixels));
        headers.put("d", String.valueOf(this.context.getResources().getDisplayMetrics().density));

        // utc is the zone's current offset from UTC in seconds, so daylight saving is included. A
        // zone 3 hours ahead gives 10800000 ms / 1000 = 10800.
        if (timeZone != null) {
            headers.put("tz", timeZone.getID());
            headers.put("utc", String.valueOf(timeZone.getOffset(new Date().getTime()) / 1000));
        }
        return headers;
    }

    private Map<String, String> getUnregisterParams() {

        if (context == null) {
            Logger.warn("PIODP gUC Context missing.. call init");
            return null;
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("dt", getDeviceToken());
        headers.put("di", getDeviceId());
        return headers;
    }

    /**
     * Returns true if the device is jailbroken/rooted.
     *
     * @return boolean
     */
    private boolean isJailbroken() {

        String tags = Build.TAGS;
        File file = null;
        boolean root = false;
        // The checks stop at the first hit: a test-keys build tag, then a Superuser.apk file, then
        // three which su lookups, each tried only if the previous ones failed.
        if (tags != null && tags.contains("test-keys")) {
            root = true;
        }
        if (!root) {
            try {
                file = new File("/system/app/Superuser.apk");
                if (file.exists()) {
                    root = true;
                }
            } catch (Exception e) {
                Logger.debug("PIODP iR " + e.getMessage());
            }
        }
        if (!root) {
            // which exits with 0 only when it finds su, which canExecuteCommand reports as true.
            if (canExecuteCommand("/system/xbin/which su")
                    || canExecuteCommand("/system/bin/which su")
                    || canExecuteCommand("which su")) {
                root = true;
            }
        }
        return root;
    }

    protected void saveLastVersion(int lastVersionCode) {
        preferenceStore.putInt("last_version", lastVersionCode);
    }

    /**
     * Returns headers depending on the type of request ({@link RequestKind})
     *
     * @return map<string,string>
     */
    @Override
    public Map<String, String> getHeaders(RequestKind requestKind) {

        // Any other kind gets null, meaning no device headers.
        switch (requestKind) {
            case REGISTER:
                return getRegistrationParams();
            case UNREGISTER:
                return getUnregisterParams();
            case ENGAGEMENT:
                return getEngagementParams();
            case CONVERSION:
                return getConversionParams();
            case CRASH_REPORT:
                return getDeviceDetails();
            case PUSH_CONVERSION:
                return getPushConversionParams();
            default:
                return null;
        }
    }

    public String getDeviceToken() {
        Logger.verbose("PIODP gDT Device token: " + preferenceStore.getString("registration_key"));
        return preferenceStore.getString("registration_key");
    }

    long getFreeDiskSpace(Context context) {
        StatFs statFs = new StatFs(context.getFilesDir().getAbsolutePath());
        long result;
        // From API 18 the byte count comes directly. Older versions multiply block size by block
        // count, widened to long first so the product cannot overflow int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            result = statFs.getAvailableBytes();
        } else {
            result = (long) statFs.getBlockSize() * ((long) statFs.getAvailableBlocks());
        }
        // Divides by 1048576 (1024 * 1024) for whole MiB, so 3221225472 bytes gives 3072.
        return result / 1048576;
    }

    public long getInstalledAt() {

        String deviceUuid;
        long timestamp = preferenceStore.getLong("installed_at");

        // A stored 0 counts as not yet set. The timestamp is then created and saved, along with a
        // UUID if none exists, so later calls return the same value.
        if (timestamp == 0) {

            deviceUuid = preferenceStore.getString("uuid");

            if (TextUtils.isEmpty(deviceUuid)) {
                deviceUuid = generateUuid();
                preferenceStore.putString("uuid", deviceUuid);
            }
            timestamp = currentTimeSeconds();
            preferenceStore.putLong("installed_at", timestamp);
        }
        return timestamp;
    }

    long getTotalDiskSpace(Context context) {

        StatFs statFs = new StatFs(context.getFilesDir().getAbsolutePath());
        long totalBytes;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalBytes = statFs.getTotalBytes();
        } else {
            totalBytes = (long) statFs.getBlockSize() * statFs.getBlockCount();
        }
        return totalBytes / 1048576;
    }

    /**
     * Synchronized so that concurrent first calls on this instance create one UUID, not two.
     */
    public synchronized String getDeviceId() {

        String deviceUuid = preferenceStore.getString("uuid");

        // Creating the id also resets installed_at to now.
        if (TextUtils.isEmpty(deviceUuid)) {
            deviceUuid = generateUuid();
            long installedAt = currentTimeSeconds();
            preferenceStore.putString("uuid", deviceUuid);
            preferenceStore.putLong("installed_at", installedAt);
        }
        Logger.verbose("PIODP gU Device Id: " + deviceUuid);
        return deviceUuid;
    }

    /**
     * Sets the context and creates the preference store.
     */
    public void init(Context context) {
        // Each call replaces the context and store, unlike the carousel manager's init, which
        // keeps the first context.
        this.context = context;
        this.preferenceStore = new PreferenceStore(context);
    }

    protected void saveRetryBackoffTime(long delay) {
        preferenceStore.putLong("retry_backoff_time", delay);
    }

    protected void saveRegistrationKey(String registrationKey) {
        // Empty or null keys are ignored, so this method never clears a stored key.
        if (!TextUtils.isEmpty(registrationKey)) {
            preferenceStore.putString("registration_key", registrationKey);
        }
    }
}
