/*
 * Bundle details nested under an SDK entry's bundle key: build version, two hashes and URL.
 */
package com.fennofen.mysingtel.container.domain

import com.google.gson.annotations.Expose

data class SDKBundleAttrs(
    @Expose var buildVersion: Int,
    @Expose var zipBundleHash: String,
    @Expose var jsBundleHash: String,
    @Expose var url: String
)
