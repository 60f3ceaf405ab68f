package app.bytestring

import java.security.MessageDigest
import java.util.Base64

/** An immutable sequence of bytes, held in one array (SegmentedByteString holds several). */
open class ByteString(private val data: ByteArray) {
  private var hashCode = 0

  fun data(): ByteArray = data

  fun size(): Int = getSize()

  open fun getSize(): Int = data.size

  open fun getByte(pos: Int): Byte = data[pos]

  open fun base64(): String = Base64.getEncoder().encodeToString(data)

  open fun hex(): String = data.joinToString("") { byteToHex(it) }

  open fun hash(algorithm: String): ByteString = ByteString(MessageDigest.getInstance(algorithm).digest(data))

  open fun toByteArray(): ByteArray = data.copyOf()

  open fun internalArray(): ByteArray = data

  /** Appends byteCount bytes from offset to buffer, sharing this string's array (as a one-segment string). */
  open fun write(buffer: Buffer, offset: Int, byteCount: Int) =
    SegmentedByteString(arrayOf(data), intArrayOf(data.size, 0)).write(buffer, offset, byteCount)

  open fun rangeEquals(offset: Int, other: ByteString, otherOffset: Int, byteCount: Int): Boolean =
    other.rangeEquals(otherOffset, data, offset, byteCount)

  open fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean =
    offset >= 0 && offset <= data.size - byteCount && otherOffset >= 0 && otherOffset <= other.size - byteCount &&
      rangeEquals(data, offset, other, otherOffset, byteCount)

  open fun toAsciiLowercase(): ByteString =
    ByteString(ByteArray(data.size) { val b = data[it]; if (b in 'A'.code..'Z'.code) (b + 32).toByte() else b })

  fun cachedHashCode(): Int = hashCode

  fun cacheHashCode(hashCode: Int) {
    this.hashCode = hashCode
  }

  override fun equals(other: Any?): Boolean =
    other === this || other is ByteString && other.size() == data.size && other.rangeEquals(0, data, 0, data.size)

  override fun hashCode(): Int {
    if (hashCode == 0) hashCode = data.contentHashCode()
    return hashCode
  }

  override fun toString(): String = "[size=${size()} hex=${hex()}]"

  companion object {
    @JvmField val EMPTY = ByteString(ByteArray(0))
  }
}
