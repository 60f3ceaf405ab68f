package com.fennofen.mysingtel.container.domain

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Metadata of the SDK and tenant apps.
 */
data class Metadata (
    @SerializedName("sdk")
    @Expose var sdkAttrs: Collection<AppSDKAttrs>,
    @SerializedName("apps")
    @Expose val appAttrs: Collection<TenantAppAttrs>
)
