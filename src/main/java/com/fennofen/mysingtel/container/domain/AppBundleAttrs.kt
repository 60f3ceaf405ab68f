/*
 * Gson-mapped bundle details of a tenant app: SDK and build versions, zip and JS hashes, entry
 * point and URL.
 */
package com.fennofen.mysingtel.container.domain

import com.google.gson.annotations.Expose

data class AppBundleAttrs(
    @Expose var sdkVersion: String,
    @Expose var buildVersion: Int,
    @Expose var zipBundleHash: String,
    @Expose var jsBundleHash: String,
    @Expose var entryPoint: String,
    @Expose var url: String
)
