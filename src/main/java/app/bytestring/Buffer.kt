package app.bytestring

/** Bytes kept as a circular list of segments; head is the first. */
class Buffer {
  var head: Segment? = null
  private var byteCount = 0L

  fun size(): Long = byteCount

  fun setSize(size: Long) {
    byteCount = size
  }
}

/** A slice [pos, limit) of data; shared when another segment or byte string holds data too. */
class Segment(val data: ByteArray, var pos: Int, var limit: Int, var shared: Boolean, var owner: Boolean) {
  var prev: Segment? = null
  var next: Segment? = null

  /** Links segment in after this one and returns it. */
  fun push(segment: Segment): Segment {
    segment.prev = this
    segment.next = next
    next!!.prev = segment
    next = segment
    return segment
  }
}
