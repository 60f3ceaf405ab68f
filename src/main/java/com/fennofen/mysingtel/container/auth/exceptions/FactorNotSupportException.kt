/*
 * An Exception for an unsupported authentication factor; the message may be null.
 */
package com.fennofen.mysingtel.container.auth.exceptions

class FactorNotSupportException(message: String?) : Exception(message) {

}
