/*
 * Reads byte and packet counters for the Wi-Fi interface, the cellular interface, the whole device
 * or this app's uid, and returns -1 when a source can't be read. init must run first: it loads
 * per-interface TrafficStats methods by reflection, finds the Wi-Fi interface name, opens that
 * interface's sysfs counter files if they are readable, and looks for a cellular interface that is
 * up. On Android P and later, Wi-Fi figures are total minus mobile. Before P they come from the
 * reflective methods, or from the sysfs files if those methods are unavailable. currentType
 * selects the source that getTxBytes reports.
 */
package com.pelnevel.appanalyzer;

import android.annotation.SuppressLint;
import android.net.TrafficStats;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;

public class InterfaceStats {

    /**
     * Captured once when the class loads; only the HOSTUID case of getTxBytes uses it.
     */
    private static final int uid = android.os.Process.myUid();
    /**
     * Set by init only after a probe read of rx_bytes parses. While it is null the four counter
     * files stay unopened and the sysfs fallback yields -1.
     */
    private static String wifiStatsPath = null;
    /**
     * True only when all five reflective methods were found and each returned non-null on a test
     * call; it gates every reflective read path.
     */
    private static boolean hasHiddenApi = false;
    /**
     * Public and mutable; getTxBytes switches on it, and UNKNOWN falls through to the device-wide
     * total.
     */
    public static NetworkType currentType = NetworkType.UNKNOWN;

    public enum NetworkType {
        WIFI, CELL, HOSTUID, UNKNOWN
    }

    /**
     * These stay open between reads; readStat rewinds before each read, so each call sees the
     * counter's current value.
     */
    private static RandomAccessFile rxBytesFile;
    private static RandomAccessFile txBytesFile;
    private static RandomAccessFile rxPacketsFile;
    private static RandomAccessFile txPacketsFile;

    /**
     * Filled by loadHiddenMethods. The internal Wi-Fi and mobile paths invoke them only when
     * hasHiddenApi is true, since mobileIface can be set only through getCellularInterfaces.
     */
    private static Method getMobileIfacesMethod;
    private static Method getRxBytesMethod;
    private static Method getTxBytesMethod;
    private static Method getRxPacketsMethod;
    private static Method getTxPacketsMethod;
    /**
     * Wi-Fi interface name from detectWifiInterface; it is null when getprop printed nothing.
     */
    private static String ifaceName;
    /**
     * First cellular interface found up. Nothing in this class clears it once set, so later mobile
     * reads keep using that name.
     */
    private static String mobileIface;

    /**
     * Returns -1 for a null file, an I/O error or text that isn't a long, including an empty file
     * where readLine gives null.
     */
    private static long readStat(RandomAccessFile rf) {
        if (rf == null)
            return -1;

        try {
            // Rewinding is needed because the file stays open; without it a second read would
            // start past the value and fail to parse.
            rf.seek(0);
            return Long.parseLong(rf.readLine());
        } catch (IOException e) {
            Logger.warn("InterfaceStats", "Couldn't read file: " + e.toString());
        } catch (NumberFormatException e) {
            Logger.warn("InterfaceStats", "Couldn't parse read value: " + e.toString());
        }

        return -1;
    }

    /**
     * Calls the static reflective method with the interface name and unboxes the Long. Access and
     * invocation failures are logged and give -1.
     */
    private static long invokeStat(Method method, String interfaceName) {
        try {
            return (Long) method.invoke(null, interfaceName);
        } catch (IllegalAccessException e) {
            Logger.logException("InterfaceStats", e);
        } catch (InvocationTargetException e) {
            Logger.logException("InterfaceStats", e);
        }

        return -1;
    }

    /**
     * Returns an empty array when the hidden API is unavailable or the call fails;
     * findActiveInterface then loops over nothing.
     */
    private static String[] getCellularInterfaces() {
        if (hasHiddenApi) {
            try {
                return (String[]) getMobileIfacesMethod.invoke(null);
            } catch (Exception e) {
                Logger.warn("InterfaceStats", "Couldn't get cellular interfaces: " + e.toString());
            }
        }

        return new String[0];
    }
    /**
     * Device-wide counters taken straight from TrafficStats, with no interface selection.
     */
    static long getTotalRxBytes() {
        return TrafficStats.getTotalRxBytes();
    }

    static long getTotalRxPackets() {
        return TrafficStats.getTotalRxPackets();
    }

    static long getTotalTxBytes() {
        return TrafficStats.getTotalTxBytes();
    }

    static long getTotalTxPackets() {
        return TrafficStats.getTotalTxPackets();
    }

    static long getWifiRxBytes() {
        // From P on, Wi-Fi counts everything not counted as mobile: a total of 5000 with mobile
        // 1200 gives 3800.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            long mobileRx = TrafficStats.getMobileRxBytes();
            long totalRx = TrafficStats.getTotalRxBytes();
            return totalRx - mobileRx;
        }
        // Before P, the reflective per-interface read is preferred. Otherwise the sysfs file is
        // used, which gives -1 if init couldn't open it.
        if (hasHiddenApi) {
            return getIfaceRxBytes(ifaceName);
        } else
            return readStat(rxBytesFile);
    }

    static long getWifiRxPackets() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            long mobileRxPackets = TrafficStats.getMobileRxPackets();
            long totalRxPackets = TrafficStats.getTotalRxPackets();
            return totalRxPackets - mobileRxPackets;
        }
        if (hasHiddenApi) {
            return getIfaceRxPackets(ifaceName);
        } else
            return readStat(rxPacketsFile);
    }

    public static long getMobileRxBytes() {
        // Retries discovery on every call until a cellular interface is found; until then the
        // TrafficStats mobile counter is the fallback.
        if (mobileIface == null)
            findActiveInterface();
        return (mobileIface != null) ? getIfaceRxBytes(mobileIface) : TrafficStats.getMobileRxBytes();
    }

    public static long getMobileRxPackets() {
        if (mobileIface == null)
            findActiveInterface();
        return (mobileIface != null) ? getIfaceRxPackets(mobileIface) : TrafficStats.getMobileRxPackets();
    }

    public static long getMobileTxBytes() {
        if (mobileIface == null)
            findActiveInterface();
        return (mobileIface != null) ? getIfaceTxBytes(mobileIface) : TrafficStats.getMobileTxBytes();
    }

    public static long getMobileTxPackets() {
        if (mobileIface == null)
            findActiveInterface();
        return (mobileIface != null) ? getIfaceTxPackets(mobileIface) : TrafficStats.getMobileTxPackets();
    }


    /**
     * Short label for each type; UNKNOWN maps to "unknown".
     */
    public static String getTypeName(NetworkType type) {
        switch (type) {
            case CELL:
                return "cell";
            case WIFI:
                return "wlan";
            case HOSTUID:
                return "hostuid";
        }
        return "unknown";
    }

    public static long getIfaceRxBytes(String name) {
        return invokeStat(getRxBytesMethod, name);
    }

    public static long getIfaceRxPackets(String name) {
        return invokeStat(getRxPacketsMethod, name);
    }

    /**
     * CELL reads the cellular interface, WIFI the Wi-Fi counter and HOSTUID this app's uid;
     * UNKNOWN returns the device total.
     */
    public static long getTxBytes() {
        switch (currentType) {
            case CELL:
                return getMobileTxBytes();
            case WIFI:
                return getWifiTxBytes();
            case HOSTUID:
                return TrafficStats.getUidTxBytes(uid);
        }
        return TrafficStats.getTotalTxBytes();
    }

    public static long getIfaceTxBytes(String name) {
        return invokeStat(getTxBytesMethod, name);
    }

    /**
     * Starts from wlan0, then reads the wifi.interface property through reflective
     * SystemProperties.get. getprop runs only if that reflection throws. A getprop run that prints
     * nothing sets the name to null, and one that fails to start keeps wlan0.
     */
    public static String detectWifiInterface() {

       String iface = "wlan0";

        BufferedReader reader = null;
        try {
            Method get = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            iface = (String)get.invoke(null, "wifi.interface");
        }
        catch ( Exception e ) {
            // SystemProperties reflection failed
            try {
                Process p = Runtime.getRuntime().exec(new String[]{"/system/bin/getprop", "wifi.interface"});
                reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                iface = reader.readLine();
                reader.close();

            } catch (Exception any) {
                Logger.warn("InterfaceStats", "Failed to execute /system/bin/getprop: " + any.toString());

            } finally {
                // Covers the case where reading threw after the reader had been opened.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception any) {
                        Logger.warn("InterfaceStats", any.toString());
                    }
                }


            }
        }
        return iface;
    }

    static long getWifiTxBytes() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            long mobileTx = TrafficStats.getMobileTxBytes();
            long totalTx = TrafficStats.getTotalTxBytes();
            return totalTx - mobileTx;
        }
        if (hasHiddenApi) {
            return getIfaceTxBytes(ifaceName);
        } else
            return readStat(txBytesFile);
    }

    static long getWifiTxPackets() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            long mobileTxPackets = TrafficStats.getMobileTxPackets();
            long totalTxPackets = TrafficStats.getTotalTxPackets();
            return totalTxPackets - mobileTxPackets;
        }
        if (hasHiddenApi) {
            return getIfaceTxPackets(ifaceName);
        } else
            return readStat(txPacketsFile);
    }

    /**
     * loadHiddenMethods runs first because findActiveInterface, called last, gets cellular names
     * only when hasHiddenApi is true.
     */
    public static void init() {
        hasHiddenApi = loadHiddenMethods();
        ifaceName = detectWifiInterface();

        try {
            if (ifaceName != null) {
                // Opening and parsing rx_bytes first confirms that the sysfs counters exist and
                // hold numbers before the path is kept. A missing file throws into the catch
                // below.
                RandomAccessFile probe = new RandomAccessFile("/sys/class/net/" + ifaceName + "/statistics/rx_bytes", "r");
                try {
                    if (readStat(probe) >= 0) {
                        wifiStatsPath = "/sys/class/net/" + ifaceName + "/statistics/";
                    }
                } finally {
                    probe.close();
                }
            }
            // A failure opening any of these lands in the catch, which clears wifiStatsPath.
            if (wifiStatsPath != null) {
                rxBytesFile = new RandomAccessFile(wifiStatsPath + "rx_bytes", "r");
                txBytesFile = new RandomAccessFile(wifiStatsPath + "tx_bytes", "r");
                rxPacketsFile = new RandomAccessFile(wifiStatsPath + "rx_packets", "r");
                txPacketsFile = new RandomAccessFile(wifiStatsPath + "tx_packets", "r");
            }
        } catch (IOException e) {
            Logger.error("InterfaceStats", "WiFi stat file(s) couldn't be opened: " + e.toString());
            wifiStatsPath = null;
        }

        findActiveInterface();
    }

    public static long getIfaceTxPackets(String name) {
        return invokeStat(getTxPacketsMethod, name);
    }

    /**
     * Looks up five declared TrafficStats methods, makes them accessible and calls each once. A
     * missing method, a failed call or a null result gives false.
     */
    @SuppressLint("SoonBlockedPrivateApi")
    private static boolean loadHiddenMethods() {
        try {
            getMobileIfacesMethod = TrafficStats.class.getDeclaredMethod("getMobileIfaces");
            getMobileIfacesMethod.setAccessible(true);
            getRxBytesMethod = TrafficStats.class.getDeclaredMethod("getRxBytes", String.class);
            getRxBytesMethod.setAccessible(true);
            getTxBytesMethod = TrafficStats.class.getDeclaredMethod("getTxBytes", String.class);
            getTxBytesMethod.setAccessible(true);
            getRxPacketsMethod = TrafficStats.class.getDeclaredMethod("getRxPackets", String.class);
            getRxPacketsMethod.setAccessible(true);
            getTxPacketsMethod = TrafficStats.class.getDeclaredMethod("getTxPackets", String.class);
            getTxPacketsMethod.setAccessible(true);

            // The test calls show the methods actually run on this device, not merely that they
            // exist.
            if (getRxBytesMethod.invoke(null, "") != null && getRxPacketsMethod.invoke(null, "") != null
                    && getTxBytesMethod.invoke(null, "") != null && getTxPacketsMethod.invoke(null, "") != null
                    && getMobileIfacesMethod.invoke(null) != null)
                return true;

        } catch (IllegalAccessException e) {
            Logger.debug("InterfaceStats", e.toString());
        } catch (InvocationTargetException e) {
            Logger.debug("InterfaceStats", e.toString());
        } catch (NoSuchMethodException e) {
            Logger.debug("InterfaceStats", e.toString());
        }

        return false;
    }

    /**
     * Takes the first cellular name whose NetworkInterface exists and is up. A SocketException on
     * one name is logged and the loop moves on. With no match, mobileIface keeps its previous
     * value.
     */
    static void findActiveInterface() {
        String[] cellNames = getCellularInterfaces();

        for (String cellName : cellNames) {
            try {
                NetworkInterface iface = NetworkInterface.getByName(cellName);
                if (iface != null && iface.isUp()) {
                    mobileIface = cellName;
                    return;
                }
            } catch (SocketException e) {
                Logger.warn("InterfaceStats", "Couldn't get interface by name: " + e.toString());
            }
        }
    }
}
