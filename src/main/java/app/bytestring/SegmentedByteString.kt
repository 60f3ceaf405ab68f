/*
 * Presents several byte arrays as one logical byte string without joining them up front. The
 * directory holds two halves of segments.size entries each. Entry s in the first half is the
 * cumulative end offset of segment s, and entry segments.size + s is where its bytes start inside
 * segments[s]. Every reader walks the segments with these two halves. Formatting and lowercasing
 * first copy everything into a flat ByteString, while hashing, writing, comparing and hashCode
 * work segment by segment. With directory [3, 8, 0, 2], bytes 0..2 come from segments[0] starting
 * at index 0, and bytes 3..7 come from segments[1] starting at index 2.
 */
package app.bytestring

import bytestring.util.SegmentIndex
import java.security.MessageDigest

/**
 * An immutable byte string composed of segmented byte arrays.
 *
 * @param segments the byte array segments.
 * @param directory the segment boundaries; contains both the beginning and the ending index of each
 *     segment. Contains 2 times the total number of segments.
 */
internal class SegmentedByteString(
  @Transient val segments: Array<ByteArray>,
  @Transient val directory: IntArray,
) : ByteString(ByteString.EMPTY.data()) {
  /**
   * Copies all bytes into a new flat ByteString on every call.
   */
  private fun toByteString() = ByteString(toByteArray())

  override fun base64(): String = toByteString().base64()

  override fun hex(): String = toByteString().hex()

  override fun hash(algorithm: String): ByteString {
    val digest = MessageDigest.getInstance(algorithm)
    var s = 0
    var pos = 0
    val segmentCount = segments.size
    while (s < segmentCount) {
      // pos is the logical offset where segment s begins, so nextSegmentOffset - pos is that
      // segment's length.
      val segmentPos = directory[segmentCount + s]
      val nextSegmentOffset = directory[s]
      digest.update(segments[s], segmentPos, nextSegmentOffset - pos)
      pos = nextSegmentOffset
      s++
    }
    return ByteString(digest.digest())
  }

  /**
   * The last cumulative end offset is the total length.
   */
  override fun getSize() = directory[segments.size - 1]

  override fun getByte(pos: Int): Byte {
    // Throws ArrayIndexOutOfBoundsException unless 0 <= pos < size.
    checkOffsetAndCount(directory[segments.size - 1].toLong(), pos.toLong(), 1L)
    val segment = SegmentIndex.find(this, pos)
    val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
    val segmentPos = directory[segments.size + segment]
    // With directory [3, 8, 0, 2], pos 5 falls in segment 1: 5 - 3 + 2 = index 4 of segments[1].
    val segmentIndex = pos - segmentOffset + segmentPos
    return segments[segment][segmentIndex]
  }

  override fun write(buffer: Buffer, offset: Int, byteCount: Int) {
    // Offset and byteCount are not checked here, so callers must keep them within size().
    val endIndex = offset + byteCount
    val segmentIndex = SegmentIndex.find(this, offset)
    var index = offset
    var currentIndex = segmentIndex
    while (index < endIndex) {
      val segmentOffset = if (currentIndex == 0) 0 else directory[currentIndex - 1]
      val nextSegmentOffset = directory[currentIndex]
      val segmentPos = directory[segments.size + currentIndex]
      // The copy is clipped at endIndex, so the last segment may be only partly used.
      val copyCount = nextSegmentOffset.coerceAtMost(endIndex) - index
      val newSegmentPos = segmentPos + (index - segmentOffset)
      // Each Segment covers segments[currentIndex] from newSegmentPos to newSegmentPos +
      // copyCount.
      val sharedSegment =
        Segment(
          segments[currentIndex],
          newSegmentPos,
          newSegmentPos + copyCount,
          true,
          false,
        )
      // Link the shared segment into the buffer's circular segment list.
      val head = buffer.head
      // An empty buffer gets a one-node circular list that points to itself. Otherwise the segment
      // is pushed onto head.prev, the last node, so the bytes keep their order.
      if (head == null) {
        sharedSegment.prev = sharedSegment
        sharedSegment.next = sharedSegment
        buffer.head = sharedSegment
      } else {
        head.prev!!.push(sharedSegment)
      }
      index += copyCount
      currentIndex++
    }
    // The buffer size is raised once by the full byteCount after all segments are linked.
    buffer.setSize(buffer.size() + byteCount)
  }

  override fun toByteArray(): ByteArray {
    // Each call returns a new array filled segment by segment. internalArray relies on this too,
    // so it also copies every time.
    val result = ByteArray(size())
    var resultPos = 0
    val segmentCount = segments.size
    var s = 0
    var pos = 0
    while (s < segmentCount) {
      val segmentPos = directory[segmentCount + s]
      val nextSegmentOffset = directory[s]
      val segment = segments[s]
      val byteCount = nextSegmentOffset - pos
      segment.copyInto(result, resultPos, segmentPos, segmentPos + byteCount)
      pos = nextSegmentOffset
      resultPos += byteCount
      s++
    }
    return result
  }

  override fun internalArray(): ByteArray = toByteArray()

  override fun rangeEquals(offset: Int, other: ByteString, otherOffset: Int, byteCount: Int): Boolean {
    // Only this string's range is checked. A range outside it returns false instead of throwing,
    // and the other side's bounds are left to other.rangeEquals.
    if (offset < 0 || offset > size() - byteCount) {
      return false
    }
    val endIndex = offset + byteCount
    val segmentIndex = SegmentIndex.find(this, offset)
    var index = offset
    var currentIndex = segmentIndex
    var otherIndex = otherOffset
    while (index < endIndex) {
      val segmentOffset = if (currentIndex == 0) 0 else directory[currentIndex - 1]
      val nextSegmentOffset = directory[currentIndex]
      val segmentPos = directory[segments.size + currentIndex]
      val copyCount = nextSegmentOffset.coerceAtMost(endIndex) - index
      val newSegmentPos = segmentPos + (index - segmentOffset)
      // Compares chunk by chunk: each piece of a segment is handed to other as a raw array range,
      // and otherIndex moves forward by the same copyCount.
      if (!other.rangeEquals(otherIndex, segments[currentIndex], newSegmentPos, copyCount)) {
        return false
      }
      otherIndex += copyCount
      index += copyCount
      currentIndex++
    }
    return true
  }

  override fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean {
    // Both ranges are checked up front, because the unchecked top-level rangeEquals called below
    // would otherwise index out of range.
    if (offset < 0 || offset > size() - byteCount || otherOffset < 0 || otherOffset > other.size - byteCount) {
      return false
    }
    val endIndex = offset + byteCount
    val segmentIndex = SegmentIndex.find(this, offset)
    var index = offset
    var currentIndex = segmentIndex
    var otherIndex = otherOffset
    while (index < endIndex) {
      val segmentOffset = if (currentIndex == 0) 0 else directory[currentIndex - 1]
      val nextSegmentOffset = directory[currentIndex]
      val segmentPos = directory[segments.size + currentIndex]
      val copyCount = nextSegmentOffset.coerceAtMost(endIndex) - index
      val newSegmentPos = segmentPos + (index - segmentOffset)
      // This resolves to the top-level ByteArray helper, not to this member, because the first
      // argument is an array.
      if (!rangeEquals(segments[currentIndex], newSegmentPos, other, otherIndex, copyCount)) {
        return false
      }
      otherIndex += copyCount
      index += copyCount
      currentIndex++
    }
    return true
  }

  override fun toAsciiLowercase(): ByteString = toByteString().toAsciiLowercase()

  override fun equals(other: Any?): Boolean =
    if (other === this) {
      true
    } else if (other is ByteString) {
      // Comparing sizes first means the byteCount of size() fits within other, and rangeEquals
      // then checks every byte.
      other.size() == size() && rangeEquals(0, other, 0, size())
    } else {
      false
    }

  override fun hashCode(): Int {
    // Zero means the hash has not been computed yet. A hash that really is zero is therefore
    // worked out again on every call.
    var result = cachedHashCode()
    if (result != 0) {
      return result
    }

    // This is the same formula as java.util.Arrays.hashCode over the flattened bytes (start at 1,
    // then 31 * result + byte), so equal contents give equal hashes however they are split into
    // segments.
    result = 1
    var pos = 0
    val segmentCount = segments.size
    var s = 0
    while (s < segmentCount) {
      val segmentPos = directory[segmentCount + s]
      val nextSegmentOffset = directory[s]
      val limit = segmentPos + (nextSegmentOffset - pos)
      for (index in segmentPos until limit) {
        result = 31 * result + segments[s][index]
      }
      pos = nextSegmentOffset
      s++
    }

    cacheHashCode(result)
    return result
  }

  override fun toString() = toByteString().toString()
}
