package unnamed

interface ItemInfo {

    val size: Int

    val startOffset: Long

    val endOffset: Long

    /**
     * Holds UNKNOWN_LANE (-1) when the lane is not known.
     */
    val lane: Int

    /**
     * Holds UNKNOWN_DEPTH (-1) when the depth is not known.
     */
    val depth: Int

    val contentType: Any?

    val index: Int

    val key: Any

    companion object {
        // Sentinels for values that are not known
        const val UNKNOWN_LANE: Int = -1
        const val UNKNOWN_DEPTH: Int = -1
    }
}
