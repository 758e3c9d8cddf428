package unnamed

/**
 * Scroll-stop state of a LazyListState: whether it scrolls, where it is, and the position last seen
 * to change.
 */
data class LazyScrollStopState(
    val isScrolling: Boolean,
    val firstVisibleItemIndex: Int,
    val firstVisibleItemScrollOffset: Int,
    val lastUpdateIndex: Int,
    val lastUpdateOffset: Int,
)

/**
 * Scroll-stop state of a ScrollState: whether it scrolls, its position, and the position last seen
 * to change.
 */
data class ScrollStopState(
    val isScrolling: Boolean,
    val scrollValue: Int,
    val lastUpdateValue: Int,
)
