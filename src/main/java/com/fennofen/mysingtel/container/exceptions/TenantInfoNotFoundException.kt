package com.fennofen.mysingtel.container.exceptions

/**
 * Runtime exception that carries only a message, which may be null.
 */
class TenantInfoNotFoundException(message: String?) : RuntimeException(message)
