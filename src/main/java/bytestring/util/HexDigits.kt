package bytestring.util

object HexDigits {
  private val CHARS = "0123456789abcdef".toCharArray()

  fun chars(): CharArray = CHARS
}
