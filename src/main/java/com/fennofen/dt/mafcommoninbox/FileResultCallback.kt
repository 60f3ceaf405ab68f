/*
 * Reports a cache file result: a value or null on success, or an error code and text.
 */
package com.fennofen.dt.mafcommoninbox

interface FileResultCallback {
    fun onSuccess(result: Any?)
    fun onError(code: String, message: String?)
}
