/*
 * An Exception for when authentication is unavailable; the message may be null.
 */
package com.fennofen.mysingtel.container.auth.exceptions

class AuthNotAvailableException(message: String?) : Exception(message) {
}
