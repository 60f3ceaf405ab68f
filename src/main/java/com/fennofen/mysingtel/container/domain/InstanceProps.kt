/*
 * Holds app name, SDK and app JS bundle files, entry point, initial props and nullable modules.
 */
package com.fennofen.mysingtel.container.domain

data class InstanceProps(
    val appName: String,
    val sdkJsBundleFile: String,
    val appJsBundleFile: String,
    val entryPoint: String,
    val initialProps: Map<String, String>,
    val modules: Collection<String>?
)
