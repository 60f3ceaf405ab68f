package com.evdedex.monitoring.model

/**
 * Monitoring identity info
 *
 * @property consumerId the consumer id
 */
class LPMonitoringIdentity(
        val consumerId: String = "",
        val issuer: String = ""
) {
    /**
     * Both fields default to empty, and an empty consumerId is sent as an unauthenticated
     * identity.
     */
    override fun toString(): String {
        return "{consumerId=$consumerId, issuer=$issuer}"
    }
}
