package unnamed

/**
 * Finds the start and end boundaries of text segments (words, graphemes) around an offset.
 */
interface TextSegmentFinder {
    fun previousStartBoundary(offset: Int): Int
    fun previousEndBoundary(offset: Int): Int
    fun nextStartBoundary(offset: Int): Int
    fun nextEndBoundary(offset: Int): Int
}
