/*
 * Names the folders under the app's data directory that HtmlFileStore uses for cached files.
 */
package com.fennofen.dt.mafcommoninbox

enum class CacheFolder(val folderName: String) {
    cachedRichHTML("MAFCachedHTMLFolder")
}
