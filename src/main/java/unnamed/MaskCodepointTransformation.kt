package unnamed

/**
 * A [CodepointTransformation] that replaces all code points with a fixed [character].
 */
internal data class MaskCodepointTransformation(val character: Char) : CodepointTransformation {
    /**
     * Index and input are ignored, so every code point becomes character, supplementary ones
     * included.
     */
    override fun transform(codepointIndex: Int, codepoint: Int): Int = character.toInt()
}
