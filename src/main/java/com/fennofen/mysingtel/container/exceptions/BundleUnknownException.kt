package com.fennofen.mysingtel.container.exceptions

/**
 * Runtime exception that can be created with or without a cause.
 */
class BundleUnknownException : RuntimeException {
  constructor(message: String?, cause: Throwable?) : super(message, cause)
  constructor(message : String?) : super(message)
}
