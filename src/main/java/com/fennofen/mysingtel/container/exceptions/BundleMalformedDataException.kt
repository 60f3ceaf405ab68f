/*
 * Runtime exception whose message embeds the download URL; the cause may be null.
 */
package com.fennofen.mysingtel.container.exceptions

import java.net.MalformedURLException

class BundleMalformedDataException(
  url: String,
  e: MalformedURLException?
) : RuntimeException(
  "The package has an invalid downloadUrl: $url",
  e
)
