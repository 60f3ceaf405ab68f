/*
 * Byte-array and integer helpers: a range comparison with no bounds checks, an offset and count
 * check that throws ArrayIndexOutOfBoundsException, byte-order reversal, and hex formatting
 * through the HexDigits.chars() table.
 */
package app.bytestring

import bytestring.util.HexDigits

fun rangeEquals(
  a: ByteArray,
  aOffset: Int,
  b: ByteArray,
  bOffset: Int,
  byteCount: Int,
): Boolean {
  // Indexes are not checked, so callers must make sure both ranges fit. A byteCount of 0 returns
  // true.
  for (i in 0 until byteCount) {
    if (a[i + aOffset] != b[i + bOffset]) return false
  }
  return true
}

fun checkOffsetAndCount(
  size: Long,
  offset: Long,
  byteCount: Long,
) {
  // (offset or byteCount) is negative when either one is. Testing size - offset < byteCount avoids
  // overflowing offset + byteCount; for example, size 10, offset 4 and byteCount 7 throws because
  // 6 < 7.
  if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
    throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
  }
}

/**
 * -0x1000000 is the 0xff000000 mask written as an Int. For example, 0x11223344 becomes 0x44332211.
 */
fun reverseBytesInt(i: Int): Int =
  ((i and -0x1000000) ushr 24) or
    ((i and 0x00ff0000) ushr 8) or
    ((i and 0x0000ff00) shl 8) or
    ((i and 0x000000ff) shl 24)

fun reverseBytesShort(s: Short): Short {
  // Masking to 16 bits keeps sign extension out of the shifted bytes; 0x1234 becomes 0x3412.
  val i = s.toInt() and 0xffff
  return (((i and 0xff00) ushr 8) or ((i and 0x00ff) shl 8)).toShort()
}

fun byteToHex(b: Byte): String {
  // The nibbles are masked after the shift, so a negative byte still gives indexes 0..15; 0x3C
  // gives indexes 3 and 12.
  val charArray =
    charArrayOf(HexDigits.chars()[b.toInt() shr 4 and 0xf], HexDigits.chars()[b.toInt() and 0xf])
  return String(charArray)
}

fun intToHex(i: Int): String {
  if (i == 0) return "0"
  val result = CharArray(8)
  result[0] = HexDigits.chars()[i shr 28 and 0xf]
  result[1] = HexDigits.chars()[i shr 24 and 0xf]
  result[2] = HexDigits.chars()[i shr 20 and 0xf]
  result[3] = HexDigits.chars()[i shr 16 and 0xf]
  result[4] = HexDigits.chars()[i shr 12 and 0xf]
  result[5] = HexDigits.chars()[i shr 8 and 0xf]
  result[6] = HexDigits.chars()[i shr 4 and 0xf]
  result[7] = HexDigits.chars()[i and 0xf]
  var offset = 0
  // offset counts the leading '0' characters, and the result keeps only the 8 - offset characters
  // after them.
  while (offset < 8) {
    if (result[offset] != '0') {
      break
    }
    offset++
  }
  return String(result, offset, 8 - offset)
}
