package com.evdedex.monitoring.sdk

import android.content.Context

/**
 * Internal SDK use only
 */
internal data class MonitoringInternalInitParams(
        val applicationContext: Context,
        val accountId: String,
        val appInstallId: String)
