/*
 * Gives the device a numeric id that stays the same across runs as long as its description does
 * not change. All the work happens in the constructor. It builds a description of the running
 * device and loads the one stored in private shared preferences. It keeps the stored id when
 * isSameDevice matches; otherwise it stores the new description with a new id and submits it to
 * the listener. A pending report flag in InternalSettings also forces a submission. The id lives
 * in a static field, so getDeviceId returns the value set by the most recently constructed
 * instance, or 0 before any exists.
 */
package com.pelnevel.appanalyzer;

import android.content.Context;
import android.content.SharedPreferences;

/*****************************************************************
 * Creates a device descriptor
 ****************************************************************/
public class DeviceManager {
    private TrafficReportSubmitter listener;
    SharedPreferences prefs;
    private DeviceInfo device;
    private static int deviceId;

    DeviceManager(Context context, TrafficReportSubmitter listener) {
        this.listener = listener;
        prefs = context.getSharedPreferences("PelnevelTrafficMonitorDevicePrefs", Context.MODE_PRIVATE);
        boolean deviceDataChanged = false;

        // The flag is cleared as soon as it is read, so one requested report leads to one
        // submission, even when the stored device still matches.
        if (InternalSettings.isReportDevice()) {
            deviceDataChanged = true;
            InternalSettings.setReportDevice(false, context);
        }

        DeviceInfo currentDevice = new DeviceInfo();
        DeviceInfo deviceFromSharedPreferences = this.loadDevice();

        if (deviceFromSharedPreferences != null) {
            Logger.info("DeviceLogic", "Equals: " + currentDevice.isSameDevice(deviceFromSharedPreferences));
            Logger.info("DeviceLogic", currentDevice.toString());
            Logger.info("DeviceLogic", "From sp:\n" + deviceFromSharedPreferences.toString());
        } else {
            Logger.info("DeviceLogic", "deviceFromSharedPreferences is null");
        }

        // Only this call decides which id is used; the comparison above is only logged.
        if (deviceFromSharedPreferences != null && deviceFromSharedPreferences.isSameDevice(currentDevice)) {
            deviceId = deviceFromSharedPreferences.getDeviceId();
            this.device = deviceFromSharedPreferences;
        } else {
            // Example: a stored id of 205 with a changed description gives 206, and with nothing
            // stored the first id is 200.
            deviceId = deviceFromSharedPreferences != null ? deviceFromSharedPreferences.getDeviceId() + 1 : 200;

            currentDevice.setDeviceId(deviceId);
            this.device = currentDevice;
            // Saved before the submission, so the next start compares against this description.
            this.saveDevice(currentDevice);
            deviceDataChanged = true;
        }

        if (deviceDataChanged) {
            listener.submitDeviceInfo(this.device, true);
        }
    }

    /**
     * The key names must match those written by saveDevice.
     */
    private DeviceInfo loadDevice() {
        // A timestamp of -1 means no device was ever saved. The other keys fall back to -1 or
        // null, since saving a null string removes its key.
        if (prefs.getLong("timestamp", -1) == -1) return null;

        return new DeviceInfo(
                prefs.getLong("timestamp", -1),
                prefs.getInt("device_id", -1),
                prefs.getString("vendor", null),
                prefs.getString("model", null),
                prefs.getInt("sdkVersionInt", -1),
                prefs.getString("osVersion", null),
                prefs.getString("brand", null),
                prefs.getString("language", null),
                prefs.getString("firmwareVersion", null),
                prefs.getString("bootloader", null),
                prefs.getString("radioFirmwareVersion", null),
                prefs.getString("socManufacturer", null),
                prefs.getString("socModel", null)
        );
    }

    /**
     * apply() updates the in-memory preferences at once and writes them to disk in the background.
     */
    private void saveDevice(DeviceInfo d) {
        SharedPreferences.Editor spEditor = prefs.edit();

        spEditor.putLong("timestamp", d.getTimeStamp());
        spEditor.putInt("device_id", d.getDeviceId());
        spEditor.putString("vendor", d.getVendor());
        spEditor.putString("model", d.getModel());
        spEditor.putInt("sdkVersionInt", d.getAndroidSdkVersion());
        spEditor.putString("osVersion", d.getOsVersion());
        spEditor.putString("brand", d.getBrand());
        spEditor.putString("language", d.getLocale());
        spEditor.putString("firmwareVersion", d.getFirmwareVersion());
        spEditor.putString("bootloader", d.getBootloader());
        spEditor.putString("radioFirmwareVersion", d.getRadioFirmwareVersion());
        spEditor.putString("socManufacturer", d.getSocManufacturer());
        spEditor.putString("socModel", d.getSocModel());

        spEditor.apply();
    }


    static int getDeviceId() {
        return deviceId;
    }

    DeviceInfo getDevice() {
        return this.device;
    }


    /**
     * Resubmits the current description with the same true argument the constructor uses.
     */
    void reportDevice() {
        this.listener.submitDeviceInfo(device, true);
    }
}
