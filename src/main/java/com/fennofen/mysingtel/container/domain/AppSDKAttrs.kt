/*
 * One SDK entry of Metadata: a version plus bundle details read from the JSON key bundle.
 */
package com.fennofen.mysingtel.container.domain

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AppSDKAttrs (
    @Expose val version: String,
    @SerializedName("bundle")
    @Expose val bundleAttrs: SDKBundleAttrs
)
