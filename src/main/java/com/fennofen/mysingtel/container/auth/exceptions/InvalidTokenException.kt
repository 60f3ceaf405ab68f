package com.fennofen.mysingtel.container.auth.exceptions

import java.io.IOException

/**
 * Thrown when a token is no longer valid.
 */
class InvalidTokenException(message: String?) : IOException(message) {

}
