/*
 * Tracks the device's current connectivity (whether Wi-Fi or cellular data is up, the radio
 * network type, the serving cell and the SIM operator codes) in static fields that other code
 * reads without holding a NetInfo instance. Constructing a NetInfo stores the Wi-Fi and
 * connectivity services and, on Android N and later, registers a default-network callback that
 * receives this instance, then runs a full refresh. The TelephonyManager, cell details and
 * operator codes arrive through the static setters, so telephony-based values stay at their
 * defaults until setTelephonyManager runs. The Wi-Fi getters read a WifiInfo snapshot that changes
 * only when refreshWifiInfo runs.
 */
package com.pelnevel.appanalyzer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;

class NetInfo {

	private static WifiInfo wifiInfo;

	private static String operatorCode = "";
	static String mcc = "";
	static String mnc = "";
	/**
	 * -1 means the matching string could not be parsed as a number; 0 means the operator code was
	 * shorter than three characters.
	 */
	private static int mccNumber = -1;
	private static int mncNumber = -1;
	private static String secondOperatorCode = "";

	static String secondMcc	= "";
	static String secondMnc	= "";

	private static WifiManager wifiManager;
	private static ConnectivityManager connectivityManager;

	private static NetworkInfo wifiNetworkInfo;
	private static NetworkInfo mobileNetworkInfo;

	private static TelephonyManager telephonyManager;

	/**
	 * Per-instance flag, unlike the static connection state; within this class only pause, resume
	 * and isPaused touch it.
	 */
	private boolean paused = false;

	/**
	 * volatile so that a write made on one thread is seen by readers on other threads.
	 */
	static volatile boolean wifiConnected = false;
	static volatile boolean cellConnected = false;

	/**
	 * Holds a TelephonyManager network type; -1 is a sentinel that makes getNetworkType query the
	 * TelephonyManager directly, and the initial 0 equals NETWORK_TYPE_UNKNOWN.
	 */
	static volatile int	networkType;

	static boolean isWifiConnected() {
		return wifiConnected;
	}

	static int getRoamingState() {
		if (telephonyManager != null) {
			// 2 = roaming, 1 = not roaming, 0 = unknown
			int	isRoaming;

			if (telephonyManager.isNetworkRoaming()) {
				isRoaming = 2;
			} else {
				isRoaming = 1;
			}

			return isRoaming;
		} else {
			// 0 is returned only while setTelephonyManager has not supplied a manager.
			return 0;
		}
	}

	NetInfo(Context context) {
		// The services go into static fields, so each new NetInfo replaces the ones used by every
		// static method.
		NetInfo.wifiManager	= (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		NetInfo.connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && connectivityManager != null) {
			// refresh(false) skips polling on these same releases.
			connectivityManager.registerDefaultNetworkCallback(new NetworkStateCallback(this));
		}

		refresh(true);
	}

	static void refreshWifiInfo() {
		try {
			// Any failure leaves wifiInfo null, which makes getSsid and getBssid return null and
			// the numeric Wi-Fi getters return Integer.MAX_VALUE.
			wifiInfo = (wifiManager != null) ? wifiManager.getConnectionInfo() : null;
		} catch (Exception e) {
			Logger.error("NetInfo", e.toString());
			wifiInfo = null;
		}
	}

    static String getBssid() {
        return (wifiInfo != null) ? wifiInfo.getBSSID() : null;
    }

	static String nrState = "";

	static int cellAreaCode = -1;
	static long cellId = -1;
	static long secondaryCellId = -1;

	/**
	 * Both start at Integer.MAX_VALUE until setServingCell writes them.
	 */
	static int cellSignal = Integer.MAX_VALUE;
	static int cellChannel = Integer.MAX_VALUE;

	static String cellMcc = "";
	static String cellMnc = "";

	static void setServingCell(int areaCode, long cellId, int networkType, int channel, int signal, String mcc, String mnc) {
		// Passes -1 as the secondary cell id.
		NetInfo.setServingCell(areaCode, cellId, networkType, channel, signal, mcc, mnc, -1);
	}

	static void setServingCell(int areaCode, long cellId, int network, int channel, int signal, String mcc, String mnc, long secondaryCellId)
	{
		TimeUtil.elapsedMillis();

		NetInfo.cellAreaCode = areaCode;
		NetInfo.cellId = cellId;

		// networkType is only overwritten when the new value is non-zero and the current one is
		// not the -1 sentinel: current 0 with network 13 stores 13, but a current -1 stays -1 so
		// getNetworkType keeps querying live.
		if (network != 0 && NetInfo.networkType > -1)
			NetInfo.networkType = network;

		NetInfo.cellChannel = channel;
		NetInfo.cellSignal = signal;
		NetInfo.cellMcc = mcc;
		NetInfo.cellMnc = mnc;
		NetInfo.secondaryCellId = secondaryCellId;
	}

	static void setTelephonyManager(TelephonyManager telephonyManager) {
		NetInfo.telephonyManager = telephonyManager;
	}

	static void setOperatorCode(String operatorCode) {
		// Re-parses when the code changed or either half is still empty, so a repeat of the same
		// code with both parts filled is ignored; null is always ignored.
		if (operatorCode != null && (!NetInfo.operatorCode.equals(operatorCode) || mcc.isEmpty() || mnc.isEmpty())) {
			NetInfo.operatorCode = operatorCode;

			if (operatorCode.length() >= 3) {
				// The first three characters are the MCC and the rest the MNC: "310260" gives
				// "310"/"260" and 310/260, while "310" gives an empty MNC whose parse fails, so
				// mncNumber becomes -1.
				NetInfo.mcc = operatorCode.substring(0, 3);
				NetInfo.mnc = operatorCode.substring(3);

				try {
					NetInfo.mccNumber = Integer.parseInt(NetInfo.mcc);
				} catch (Exception e) {
					NetInfo.mccNumber = -1;
				}

				try {
					NetInfo.mncNumber = Integer.parseInt(NetInfo.mnc);
				} catch (Exception e) {
					NetInfo.mncNumber = -1;
				}
			} else {
				// Codes shorter than three characters clear both strings and set both numbers to
				// 0, not the -1 used for parse failures.
				NetInfo.mcc = "";
				NetInfo.mnc = "";
				NetInfo.mccNumber = 0;
				NetInfo.mncNumber = 0;
			}
		}
	}

	void resume() {
		paused = false;
	}

	void pause() {
		paused = true;
	}

	boolean isPaused() {
		return paused;
	}

    /**
     * Each case leaves at most one flag set; any other value clears both and logs "unknown".
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    void updateConnectionType(int type) {
        String status = "unknown";

        // -1 = wifi, 1 = cell
        switch (type) {
            case -1:
                wifiConnected = true;
                cellConnected = false;
                status = "wifi";
                break;

            case 1:
                cellConnected = true;
                wifiConnected = false;
                status = "cell";
                break;

            default:
                wifiConnected = false;
                cellConnected = false;
                break;
        }

        Logger.debug("NetInfo", "Connection type: " + status);
    }

	void refresh(boolean full) {
		// Polls only when full is set or on releases before N; otherwise the call does nothing.
		if (full || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            NetInfo.wifiNetworkInfo = null;
            NetInfo.mobileNetworkInfo = null;

            try {
                if (connectivityManager != null) {
                    // A network counts as up while its NetworkInfo is connected or still
                    // connecting.
                    NetInfo.wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetInfo.mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                }

                if (NetInfo.wifiNetworkInfo != null) {
                    wifiConnected = NetInfo.wifiNetworkInfo.isConnectedOrConnecting();
                } else {
                    wifiConnected = false;
                }

                if (NetInfo.mobileNetworkInfo != null) {
                    cellConnected = NetInfo.mobileNetworkInfo.isConnectedOrConnecting();
                } else {
                    cellConnected = false;
                }
            } catch (Exception e) {
                // Any failure clears both flags and resets networkType to unknown before the
                // fallback below runs.
                Logger.error("NetInfo", e.toString());
                wifiConnected = false;
                cellConnected = false;
                networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
            }

            // Fallback when neither NetworkInfo reported a link: an active or starting data
            // connection marks cellular as up; failing that, a metered active network is taken as
            // cellular and then an enabled Wi-Fi radio as Wi-Fi.
            if (!wifiConnected && !cellConnected) {
                try {
                    int dataState = (telephonyManager != null) ? telephonyManager.getDataState() : TelephonyManager.DATA_DISCONNECTED;
                    if ((dataState == TelephonyManager.DATA_CONNECTED) || (dataState == TelephonyManager.DATA_CONNECTING)) {
                        cellConnected = true;
                    } else {
                        // With no data connection the type is reset to unknown, even if the
                        // metered check below then marks cellular as up.
                        networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
                    }

                    if (!cellConnected && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && connectivityManager != null) {
                        if (connectivityManager.isActiveNetworkMetered()) {
                            cellConnected = true;
                        } else if (wifiManager != null && wifiManager.isWifiEnabled()) {
                            wifiConnected = true;
                        } else {
                            cellConnected = false;
                            wifiConnected = false;
                        }
                    }

                } catch (Exception e) {
                    Logger.error("NetInfo", e.toString());
                    networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
                }
            }

            // The Wi-Fi snapshot is refreshed on every polling refresh, whatever the connection
            // outcome.
            refreshWifiInfo();
            Logger.debug("NetInfo", "Refreshed, cell connected: " + cellConnected + ", wifi connected: " + wifiConnected);
		}
	}

	@SuppressLint("MissingPermission")
	static int getNetworkType() {
		// Only the -1 sentinel with cellular up and a manager set triggers a live query, and a
		// failing query returns NETWORK_TYPE_UNKNOWN; in every other case the stored value is
		// returned, which may still be -1.
		if (networkType == -1 && cellConnected && telephonyManager != null) {
			try {
				return telephonyManager.getNetworkType();
			} catch (Exception e) {
				Logger.error("NetInfo", e.toString());
				return TelephonyManager.NETWORK_TYPE_UNKNOWN;
			}
		} else {
			return networkType;
		}
	}

	static void setLastNetworkType(int type) {
		Logger.debug("NetInfo", "Radio Setting last network type: " + type);

		try {
			// If neither flag is set, an active or starting data connection marks cellular as up
			// before the type is stored; any exception here is logged and the type is still
			// stored.
			int dataState = telephonyManager.getDataState();
			if ((!wifiConnected && !cellConnected) && ((dataState == TelephonyManager.DATA_CONNECTED) || (dataState == TelephonyManager.DATA_CONNECTING))) {
				cellConnected = true;
			}
		} catch (Exception e) {
			Logger.error("NetInfo", e.toString());
		}

		networkType = type;
	}

	String getMcc() {
		return mcc;
	}

	int getMccNumber() {
		return mccNumber;
	}

	String getMnc() {
		return mnc;
	}

	int getMncNumber() {
		return mncNumber;
	}

	String getSimOperatorName() {
		return telephonyManager != null ? telephonyManager.getSimOperatorName() : "";
	}

	static boolean setSecondOperator(String operator) {
		// Returns true only when it stored a new value; null, or the same code with both halves
		// already filled, returns false, and the split follows setOperatorCode.
		if (operator != null && (!secondOperatorCode.equals(operator) || secondMcc.isEmpty() || secondMnc.isEmpty())) {
			secondOperatorCode = operator;

			if (operator.length() >= 3) {
				secondMcc = operator.substring(0, 3);
				secondMnc = operator.substring(3);

				try {
					Integer.parseInt(secondMcc);
				} catch (Exception e) {
				}

				try {
					Integer.parseInt(secondMnc);
				} catch (Exception e) {
				}
			} else {
				secondMcc = "";
				secondMnc = "";
			}

			return true;
		}

		return false;
	}

	String getSecondMcc() {
		return secondMcc;
	}

	String getSecondMnc() {
		return secondMnc;
	}

    static String getSsid() {
        return (wifiInfo != null) ? wifiInfo.getSSID() : null;
    }

    static int getSimSlotCount() {
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M && telephonyManager != null) {
			// Releases above M report 2 for any phone count over one and 1 otherwise; older
			// releases or a missing manager give 0.
			return telephonyManager.getPhoneCount() > 1 ? 2 : 1;
		} else {
			return 0;
		}
	}

	boolean isCellConnected() {
		return cellConnected;
	}

	static int getFrequency() {
		// Integer.MAX_VALUE marks an unknown frequency, as it does for link speed and RSSI below.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && wifiInfo != null) ? wifiInfo.getFrequency() : Integer.MAX_VALUE;
	}

	static String getBand() {
		int frequency = getFrequency();

		// WifiInfo frequencies are in MHz, so 2412 maps to "2.4" and 5180 to "5"; anything else,
		// including the Integer.MAX_VALUE sentinel, gives an empty string.
		if (frequency >= 2400 && frequency < 2500) {
			return "2.4";
		} else if (frequency >= 5000 && frequency < 6000) {
			return "5";
		} else {
			return "";
		}
	}

	static int getLinkSpeed() {
		return (wifiInfo != null) ? wifiInfo.getLinkSpeed() : Integer.MAX_VALUE;
	}

	static int getRssi() {
		return (wifiInfo != null) ? wifiInfo.getRssi() : Integer.MAX_VALUE;
	}

	static void onTick(long time) {

	}
}
