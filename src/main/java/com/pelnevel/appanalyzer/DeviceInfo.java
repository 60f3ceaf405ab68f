/*
 * Captures a snapshot of the device's build and system properties (vendor, model, OS release, SDK
 * level, locale, ROM firmware, bootloader and radio firmware) and exposes it as a record typed
 * "device". The no-argument constructor reads live values from Build, the default Locale and a
 * system property looked up by reflection. The second constructor rebuilds a record from values
 * already stored elsewhere. isSameDevice decides whether two snapshots describe the same build,
 * and toString renders every field for logging.
 */
package com.pelnevel.appanalyzer;

import android.os.Build;

import java.lang.reflect.Method;
import java.util.Locale;

class DeviceInfo implements RadioType {

	// Well known fields
	private int		androidSdkVersion;
	private int		deviceId = 199;
	/**
	 * Field initialisers run for both constructors, so even a record rebuilt from stored values
	 * takes the current installation number rather than one passed in; platform is likewise
	 * "Android" unless reassigned.
	 */
	private int		installationNumber  = PelnevelUtil.getInstallationNumber();

	private long	timeStamp;

	private String 	bootloader;
	private String 	brand;
	private String 	firmwareVersion;
	private String 	locale;
	private String 	model;
	private String 	osVersion;
	String 			platform = "Android";
	private String 	radioFirmwareVersion;
	private String	socManufacturer;
	private String	socModel;
	private String 	vendor;

	DeviceInfo()
	{
		// Well known fields
		this.vendor = Build.MANUFACTURER;
		this.model = Build.MODEL;
		this.osVersion = Build.VERSION.RELEASE;
		this.brand = Build.BRAND;
		this.locale = Locale.getDefault().toString();
		this.androidSdkVersion = android.os.Build.VERSION.SDK_INT;
		// The TimeUtil.bootMillis() value is scaled by 1000 here, whereas the second constructor
		// stores its timeStamp argument unchanged.
		this.timeStamp = TimeUtil.bootMillis() * 1000;

		firmwareVersion = readRomVersion();

		bootloader = Build.BOOTLOADER;

		// Build.getRadioVersion() is only called from ICE_CREAM_SANDWICH_MR1 on; older releases
		// read the static Build.RADIO field instead.
		radioFirmwareVersion = (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) ? Build.RADIO : Build.getRadioVersion();
		// These are empty strings rather than null, so two live snapshots compare equal on them in
		// isSameDevice.
		socManufacturer = "";
		socModel = "";
	}

	private String getSystemProperty(final String key) {
		try {
			// SystemProperties is looked up by name through reflection; get(String) is static, so
			// the clazz argument passed to invoke is ignored, and any failure, such as the class
			// or method being absent, yields an empty string.
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method method = clazz.getMethod("get", String.class);
			method.setAccessible(true);
			return (String) method.invoke(clazz, key);
		} catch (final Exception e) {
			return "";
		}
	}

	private String readRomVersion() {
		final String property = getSystemProperty("ro.rom.version");
		// Falls back to Build.DISPLAY when the property is null or empty, which includes the empty
		// string returned when the reflective lookup fails.
		return (property == null || property.isEmpty()) ? Build.DISPLAY : property;
	}

	int getAndroidSdkVersion() {
		return androidSdkVersion;
	}

	void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Snapshots match when the SDK level and the eight string fields from vendor to socModel
	 * agree, with null equal only to null (vendor null vs null passes, null vs "x" fails); brand,
	 * locale, timeStamp, deviceId and installationNumber are not compared.
	 */
	public boolean	isSameDevice(DeviceInfo other)
	{
		if (this.androidSdkVersion != other.androidSdkVersion)
			return false;

		if (this.vendor != null || other.vendor != null) {
			// One is not null, so both blocks are evaluated
			if (this.vendor == null || other.vendor == null || !this.vendor.equals(other.vendor))
				return false;
		}

		if (this.model != null || other.model != null) {
			// One is not null, so both blocks are evaluated
			if (this.model == null || other.model == null || !this.model.equals(other.model))
				return false;
		}

		if (this.osVersion != null || other.osVersion != null) {
			// One is not null, so both blocks are evaluated
			if (this.osVersion == null || other.osVersion == null || !this.osVersion.equals(other.osVersion))
				return false;
		}

		if (this.firmwareVersion != null || other.firmwareVersion != null) {
			// One is not null, so both blocks are evaluated
			if (this.firmwareVersion == null || other.firmwareVersion == null || !this.firmwareVersion.equals(other.firmwareVersion))
				return false;
		}

		if (this.bootloader != null || other.bootloader != null) {
			// One is not null, so both blocks are evaluated
			if (this.bootloader == null || other.bootloader == null || !this.bootloader.equals(other.bootloader))
				return false;
		}

		if (this.radioFirmwareVersion != null || other.radioFirmwareVersion != null) {
			// One is not null, so both blocks are evaluated
			if (this.radioFirmwareVersion == null || other.radioFirmwareVersion == null || !this.radioFirmwareVersion.equals(other.radioFirmwareVersion))
				return false;
		}

		if (this.socManufacturer != null || other.socManufacturer != null) {
			// One is not null, so both blocks are evaluated
			if (this.socManufacturer == null || other.socManufacturer == null || !this.socManufacturer.equals(other.socManufacturer))
				return false;
		}

		if (this.socModel != null || other.socModel != null) {
			// One is not null, so both blocks are evaluated
			if (this.socModel == null || other.socModel == null || !this.socModel.equals(other.socModel))
				return false;
		}

		return true;
	}

	String getBootloader() {
		return bootloader;
	}

	String getBrand() {return brand;}

	int getDeviceId() {
		return deviceId;
	}

	String getFirmwareVersion() {
		return firmwareVersion;
	}

	int getInstallationNumber() {
		return installationNumber;
	}

	String getLocale() {
		return locale;
	}

	String getModel() {
		return model;
	}

	String getOsVersion() {
		return osVersion;
	}

	String getPlatform() {
		return platform;
	}

	String getRadioFirmwareVersion() {
		return radioFirmwareVersion;
	}

	String getSocManufacturer() {
		return socManufacturer;
	}

	String getSocModel() {
		return socModel;
	}

	long getTimeStamp() {
		return timeStamp;
	}

	String getVendor() {
		return vendor;
	}

	@Override
	public String toString() {
		// The locale field is printed under the label "language".
		return "Device{" +
				"installationNumber=" + installationNumber + ", " +
				"androidSdkVersion=" + androidSdkVersion + ", " +
				"vendor='" + vendor + "', " +
				"model='" + model + "', " +
				"osVersion='" + osVersion + "', " +
				"brand='" + brand + "', " +
				"firmwareVersion='" + firmwareVersion + "', " +
				"bootloader='" + bootloader + "', " +
				"language='" + locale + "', " +
				"radioFirmwareVersion='" + radioFirmwareVersion + "', " +
				"socManufacturer='" + socManufacturer + "', " +
				"socModel='" + socModel + "', " +
				"timeStamp=" + timeStamp + ", "+
				"platform='" + platform + "', " +
				"deviceId=" + deviceId + "}";
	}

	/**
	 * Fields not set here keep their initialisers, so installationNumber comes from PelnevelUtil
	 * and platform is "Android".
	 */
	DeviceInfo(long timeStamp, int deviceId, String vendor, String model, int androidSdkVersion,
			   String osVersion, String brand, String locale, String firmwareVersion, String bootloader,
			   String radioFirmwareVersion, String socManufacturer, String socModel) {
		this.timeStamp = timeStamp;
		this.deviceId = deviceId;
		this.vendor = vendor;
		this.model = model;
		this.androidSdkVersion = androidSdkVersion;
		this.osVersion = osVersion;
		this.brand = brand;
		this.locale = locale;
		this.firmwareVersion = firmwareVersion;
		this.bootloader = bootloader;
		this.radioFirmwareVersion = radioFirmwareVersion;
		this.socManufacturer = socManufacturer;
		this.socModel = socModel;
	}

	@Override
	public String getType() {
		return "device";
	}
}
