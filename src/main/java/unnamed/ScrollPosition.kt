package unnamed

import androidx.compose.runtime.Immutable

/**
 * A scroll position given by an item index and an offset.
 */
@Immutable
class ScrollPosition(
    val itemIndex: Int = 0,
    val itemOffset: Int = 0
) {
    override fun equals(other: Any?) =
        this === other || other is ScrollPosition && itemIndex == other.itemIndex &&
                itemOffset == other.itemOffset

    /**
     * Uses the same two fields as equals, for example (2, 5) hashes to 67.
     */
    override fun hashCode() = itemIndex * 31 + itemOffset
}
