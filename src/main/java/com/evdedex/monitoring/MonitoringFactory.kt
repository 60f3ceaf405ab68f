package com.evdedex.monitoring

import android.os.Handler
import android.os.Looper
import com.evdedex.monitoring.cache.MonitoringParamsCache

/**
 * Holds the one monitoring state that the requests share.
 */
object MonitoringFactory {
    @JvmStatic
    val monitoring = Monitoring()
}

class Monitoring {
    private val mainHandler = Handler(Looper.getMainLooper())
    var paramsCache: MonitoringParamsCache? = null
        private set

    /**
     * Monitoring starts with the app's installation id and the service domains that CSDS named
     * ("smt", "acCdnDomain", "idp").
     */
    fun initMonitoring(brandId: String, appInstallId: String, domains: Map<String, String>) {
        paramsCache = MonitoringParamsCache(brandId, appInstallId, domains["smt"], domains["acCdnDomain"], domains["idp"])
    }

    fun postOnMainThread(runnable: Runnable) {
        mainHandler.post(runnable)
    }
}
