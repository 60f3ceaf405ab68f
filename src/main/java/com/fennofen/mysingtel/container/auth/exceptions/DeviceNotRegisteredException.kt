/*
 * An IOException for unregistered devices, so IOException handlers also catch it.
 */
package com.fennofen.mysingtel.container.auth.exceptions

import java.io.IOException

class DeviceNotRegisteredException(message: String?) : IOException(message) {
}
