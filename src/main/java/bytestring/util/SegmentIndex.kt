package bytestring.util

import app.bytestring.SegmentedByteString
import java.util.Arrays

internal object SegmentIndex {
  /** The segment that holds byte pos: the first whose end offset is above pos. */
  fun find(string: SegmentedByteString, pos: Int): Int {
    val i = Arrays.binarySearch(string.directory, 0, string.segments.size, pos + 1)
    return if (i >= 0) i else i.inv()
  }
}
