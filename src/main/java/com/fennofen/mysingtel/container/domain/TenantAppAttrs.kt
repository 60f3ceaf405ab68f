/*
 * One app entry from the apps list of Metadata, with its bundle details read from the JSON key
 * bundle; initialProps and modules share their names with InstanceProps fields.
 */
package com.fennofen.mysingtel.container.domain

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TenantAppAttrs (
    @Expose val appId: String,
    @Expose val appName: String,
    @Expose val version: String,
    @SerializedName("bundle")
    @Expose val bundleAttrs: AppBundleAttrs,
    @Expose val initialProps: Map<String, String>,
    @Expose val modules: Collection<String>
)
