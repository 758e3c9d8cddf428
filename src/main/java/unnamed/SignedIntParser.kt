/*
 * Parses a character range as an Int, negating it if asked, and hands it to a setter. It passes a
 * fixed length to FieldConsumer only when the minimum and maximum lengths match.
 */
package unnamed

internal class SignedIntParser<Receiver>(
  private val minLength: Int?,
  private val maxLength: Int?,
  private val setter: Setter<Receiver, Int>,
  name: String,
  private val multiplyByMinus1: Boolean = false,
) : FieldConsumer<Receiver>(
  if (minLength == maxLength) minLength else null,
  name
) {

  init {
    val singleLength = if (minLength == maxLength) minLength else null
    // For example, min=max=2 passes, while min=max=10 fails. With min=2 and max=4 there is no
    // single length, so nothing is checked.
    require(singleLength == null || singleLength in IntRange(1, 9)) {
      "Invalid length for field $name: $singleLength"
    }
  }

  override fun parse(storage: Receiver, input: CharSequence, start: Int, end: Int): ParseResult? {
    // Length limits are checked before parsing, and too long is reported ahead of too short.
    if (maxLength != null && end - start > maxLength) {
      return ParseResult.TooLong(maxLength)
    }

    if (minLength != null && end - start < minLength) {
      return ParseResult.TooShort(minLength)
    }

    val value = input.parseIntOrNull(start, end) ?: return ParseResult.Null

    // With multiplyByMinus1, input "12" is stored as -12. The setter's result becomes the parse
    // result.
    return setter.assignValue(storage, if (multiplyByMinus1) -value else value)
  }
}
