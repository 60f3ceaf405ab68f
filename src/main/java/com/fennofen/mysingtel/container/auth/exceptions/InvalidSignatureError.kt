/*
 * An IOException for invalid signatures, so IOException handlers also catch it.
 */
package com.fennofen.mysingtel.container.auth.exceptions

import java.io.IOException

class InvalidSignatureError(message: String?) : IOException(message) {

}
