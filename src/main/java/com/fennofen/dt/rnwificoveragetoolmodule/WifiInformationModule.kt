/*
 * Reports the current Wi-Fi name, raw RSSI and a 0–100 strength percentage to JavaScript as
 * updateWifiStrengthEvent. startNativeWifiListener clears any earlier listening and then starts
 * two sources that both end in onWifiInfoUpdate. The first is a main-thread task that reposts
 * itself every second and reads WifiManager while a counter and the ACCESS_WIFI_STATE permission
 * allow. The second is a ConnectivityManager callback for Wi-Fi networks. pauseWifiListener stops
 * only the polling; removeNativeWifiListener stops both sources and zeroes the counter.
 */
package com.fennofen.dt.rnwificoveragetoolmodule

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.fullstory.instrumentation.InstrumentInjector

class WifiInformationModule (context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    /**
     * The counter drops only on runs where the permission is granted, so runs without permission
     * do not use up the 1800 polls.
     */
    private var secondsLeft: Int = 60 * 30 // will poll for half an hour only
    private val mReactContext: ReactContext = context
    private var __DEV__ : Boolean = false

    // this is used for listening to OS level WIFI network status change
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Limits the network callback to networks with Wi-Fi transport.
     */
    private val request: NetworkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .build()
    private val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    /**
     * The !! makes construction throw if the system returns no ConnectivityManager.
     */
    private val connectivityManager: ConnectivityManager = context.applicationContext.getSystemService(ConnectivityManager::class.java)!!

    /**
     * A single shared instance, so removeCallbacks with it cancels every pending post of the task.
     */
    private val updateWifiStatusTask = UpdateWifiStatusTask()
    private lateinit var mainLoopHandler: Handler

    init {
        // Bound to the main looper, so the polling task always runs on the main thread.
        mainLoopHandler = Handler(Looper.getMainLooper())
    }

    /**
     * Checks if the ACCESS_WIFI_STATE permission is granted
     */
    private fun isAccessWifiStatePermissionGranted(context: Context): Boolean {

        val hasAccessWifiStatePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE)

        return hasAccessWifiStatePermission == PackageManager.PERMISSION_GRANTED

    }

    /**
     * A helper task to poll the WIFI status evry second once started
     */
    private inner class UpdateWifiStatusTask : Runnable {
        override fun run() {
            minusOneSecond()
            // Reschedules itself unconditionally, so after the counter reaches 0 it keeps running
            // once a second, doing nothing, until removeCallbacks is called.
            mainLoopHandler.postDelayed(this, 1000)
        }
    }

    /**
     * Calculate the remaining time before expiry of polling
     */
    private fun minusOneSecond() {
        // Once secondsLeft reaches 0, and on any run without the permission, the read and the emit
        // are skipped.
        if(secondsLeft > 0) {
            if(isAccessWifiStatePermissionGranted(mReactContext)){
                InstrumentInjector.log_d("WifiInfo", "Seconds left $secondsLeft")
                val wifiInfo = wifiManager.connectionInfo
                onWifiInfoUpdate(wifiInfo)
                secondsLeft--
            }
        }
    }

    /**
     * Gets the signal strength information and pass it back to RN side so
     * it can be used to update the signal indicator on the UI.
     */
    @Suppress("DEPRECATION")
    private fun onWifiInfoUpdate(wifiInfo: WifiInfo) {
        InstrumentInjector.log_d("WifiInfo", "onWifiInfoUpdate")

        val ssid = wifiInfo.ssid
        val rssi = wifiInfo.rssi
        val currentRssiLevel = RssiThresholds.toSignalLevel(rssi,100)
        // Integer.MAX_VALUE is above the upper bound, so this is always numLevels, which is 100.
        val maxRssiLevelStub = RssiThresholds.toSignalLevel(Integer.MAX_VALUE,100)
        // Link-speed and level logging happens only when __DEV__ is true.
        if(__DEV__) {
            InstrumentInjector.log_d("WifiInfo", "Link speed is ${wifiInfo.linkSpeed}")
            InstrumentInjector.log_d("WifiInfo", "Current transmit link speed is ${wifiInfo.rxLinkSpeedMbps}")
            InstrumentInjector.log_d("WifiInformationModule", "Rssi value is $rssi")
            InstrumentInjector.log_d("WifiInformationModule", "Current Rssi lLevel is $currentRssiLevel")
            InstrumentInjector.log_d("WifiInformationModule", "Max Rssi level  is $maxRssiLevelStub")
        }

        // Divides in double before truncating; for example, rssi -58 gives level 90, and
        // 90/100*100 = 90.
        val strengthPercentage = (currentRssiLevel.toDouble()/maxRssiLevelStub * 100).toInt()

        val params: WritableMap = Arguments.createMap()
        params.putInt("updatedWifiStrengthPercentage", strengthPercentage)
        params.putString("wifiName", ssid)
        // updatedWifiSignalStrength carries the raw RSSI, not the percentage.
        params.putInt("updatedWifiSignalStrength", rssi)

        InstrumentInjector.log_d("WifiInformationModule", params.toString())
        sendEvent(mReactContext, "updateWifiStrengthEvent", params)
    }

    /**
     * Emits the signal strength info update event.
     */
    private fun sendEvent(reactContext: ReactContext, eventName: String, params: WritableMap) {
        // Emits through the device event emitter, so JavaScript receives the map by subscribing to
        // the event name.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(eventName, params)
    }

    override fun getName(): String {
        return "WifiInformationModule"
    }

    /**
     * Pauses the polling of WIFI internet signal status update
     */
    @ReactMethod
    fun pauseWifiListener() {
        // The network callback stays registered and secondsLeft keeps its value, so network
        // changes still emit events while polling is paused.
        mainLoopHandler.removeCallbacks(updateWifiStatusTask)
    }

    /**
     * Removes all native listeners and stops all active background polling and listeners
     */
    @ReactMethod
    fun removeNativeWifiListener() {
        // The null check and the reset make repeated calls no-ops; unregistering a callback that
        // is not registered throws IllegalArgumentException.
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback!!)
            networkCallback = null
        }
        mainLoopHandler.removeCallbacks(updateWifiStatusTask)
        // Leaves the counter at 0, so a later start has to set it again.
        secondsLeft = 0
    }

    /**
     * Starts the background polling and listeners to get updates on WIFI internet signal status
     */
    @ReactMethod
    fun startNativeWifiListener() {
        // Clearing first keeps a second start from registering a second callback or posting the
        // task twice, which would poll twice a second.
        removeNativeWifiListener()
        // Must come after removeNativeWifiListener, which sets the counter to 0.
        secondsLeft = 60 * 30

        // start polling
        mainLoopHandler.post(updateWifiStatusTask)

        // add network event callback
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            // A lost Wi-Fi network also emits an update, using whatever WifiManager reports after
            // the loss.
            override fun onLost(network: Network) {
                val wifiInfo = wifiManager.connectionInfo
                onWifiInfoUpdate(wifiInfo)
                super.onLost(network)
            }

            // Availability alone emits nothing; only capability changes and losses send events.
            override fun onAvailable(network: Network) {
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                val wifiInfo = wifiManager.connectionInfo
                onWifiInfoUpdate(wifiInfo)
                super.onCapabilitiesChanged(network, networkCapabilities)
            }
        }

        // The field is set before registering, so removeNativeWifiListener can find this callback
        // and unregister it.
        connectivityManager.registerNetworkCallback(request, networkCallback as ConnectivityManager.NetworkCallback)
    }

}
