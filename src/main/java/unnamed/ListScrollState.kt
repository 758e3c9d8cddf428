/*
 * Abstract view of a list's items, visible range and scroll limits, plus a fling-distance
 * calculation; subclasses supply every value, as nothing here holds state or logic.
 */
package unnamed

import androidx.compose.animation.core.DecayAnimationSpec

/**
 * State of a scrolled list.
 */
@ExperimentalScrollApi
abstract class ListScrollState {
    abstract val itemsFlow: Sequence<ItemInfo>

    abstract val totalItemCount: Int

    abstract val visibleItemCount: Int

    abstract val firstVisibleIndex: Int

    abstract val lastVisibleItem: ItemInfo?

    abstract fun getItemSize(index: Int): Int

    abstract val canScrollBackward: Boolean

    abstract val canScrollForward: Boolean

    /**
     * Turns a fling velocity into an integer scroll offset using the given decay spec and
     * maximumFlingDistance.
     */
    abstract fun calculateFlingOffset(
        velocity: Float,
        decayAnimationSpec: DecayAnimationSpec<Float>,
        maximumFlingDistance: Float
    ): Int
}
