package com.evdedex.monitoring.cache

/**
 * What the monitoring requests share: the brand, the app's installation, the service domains
 * that CSDS named, and the ids that the monitoring service's answers give.
 */
class MonitoringParamsCache(
    val brandId: String,
    val appInstallId: String,
    val sharkDomain: String?,
    val acCdnDomain: String?,
    val idpDomain: String?
) {
    var sessionId: String? = null
    var visitorId: String? = null
    var connectorId: String? = null
}
