package unnamed

/**
 * Maps each code point of a text field's content to the code point shown in its place.
 */
internal fun interface CodepointTransformation {
    fun transform(codepointIndex: Int, codepoint: Int): Int
}
