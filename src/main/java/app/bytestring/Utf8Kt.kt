package app.bytestring

/**
 * Encode the string with [UTF-8][Charsets.UTF_8] and return the encoded bytes.
 */
fun String.asUtf8ToByteArray(): ByteArray = toByteArray(Charsets.UTF_8)

/**
 * Decode the bytes with [UTF-8][Charsets.UTF_8] and return the resulting string.
 */
fun ByteArray.toUtf8String(): String = String(this, Charsets.UTF_8)
