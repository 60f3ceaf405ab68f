/*
 * An Error subtype, built from a code and message, for internal auth failures.
 */
package com.fennofen.mysingtel.container.auth.exceptions

class AuthInternalError(code: Int, message: String) : Error(message) {
}
