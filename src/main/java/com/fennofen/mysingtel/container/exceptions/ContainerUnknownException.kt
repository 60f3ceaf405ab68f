package com.fennofen.mysingtel.container.exceptions

/**
 * Runtime exception that always takes a message and a cause, either of which may be null.
 */
class ContainerUnknownException(message: String?, cause: Throwable?) : RuntimeException(message, cause)
