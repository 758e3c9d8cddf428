package unnamed

import androidx.compose.foundation.ExperimentalFoundationApi

/**
 * A set of anchors, each mapping a value of type [T] to a position.
 */
@ExperimentalFoundationApi
interface Anchors<T> {

    /**
     * Get an anchor position given its [value].
     *
     * @param value the value of the anchor.
     *
     * @return the anchor position.
     */
    fun anchorPosition(value: T): Float

    /**
     * Get a value given its [position].
     *
     * @param position the position of the anchor.
     *
     * @return anchor value if exists.
     */
    fun anchorAt(position: Float): T?

    /**
     * Get closest anchor given its [position] and [searchUpwards].
     *
     * @param position the position of the anchor.
     * @param searchUpwards the search direction for a possible anchor comparison.
     *
     * @return anchor value if exists.
     */
    fun closestAnchor(position: Float, searchUpwards: Boolean): T?

    /**
     * Check if an anchor exists given its [value].
     *
     * @param value the value of an anchor.
     *
     * @return true if exists, false otherwise.
     */
    fun hasAnchor(value: T): Boolean

    /**
     * Get the minimum anchor position.
     *
     * @return minimum anchor position.
     */
    fun minPosition(): Float

    /**
     * Get the maximum anchor position.
     *
     * @return maximum anchor position.
     */
    fun maxPosition(): Float

    /**
     * Get the number of anchors.
     *
     * @return number of anchors.
     */
    fun getSize(): Int
}
