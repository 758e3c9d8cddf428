/*
 * Tells Compose's beyond-bounds layout logic which pager pages may be placed: the visible range
 * widened by beyondViewportPageCount on each side and clamped to valid page indices. Every value
 * is read again from PagerState on each access.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.compose.foundation.lazy.layout.LazyLayoutBeyondBoundsState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.mainAxisViewportSize

/** Page range around the visible pages of [state], widened by [beyondViewportPageCount]. */
internal class PrefetchPageCounter(
  val state: PagerState,
  val beyondViewportPageCount: Int,
) : LazyLayoutBeyondBoundsState {
  // Pages that fit into the viewport; at least 1 once pages are visible.
  override fun itemsPerViewport(): Int {
    if (state.layoutInfo.visiblePagesInfo.isEmpty()) {
      return 0
    }
    val mainAxisSize = state.layoutInfo.mainAxisViewportSize
    val pageSize = state.layoutInfo.pageSize
    val pageSpacing = state.layoutInfo.pageSpacing
    val totalPageSize = pageSpacing + pageSize
    // For example, a viewport of 1000 with page 300 and spacing 20 gives 1000/320 = 3, and a
    // viewport narrower than one page gives 0, which is raised to 1.
    return when {
      totalPageSize == 0 -> 1
      else -> (mainAxisSize / totalPageSize)
          .takeIf { it >= 1 } ?: 1
    }
  }

  override val firstPlacedIndex: Int get() = maxOf(0, (state.firstVisiblePage - beyondViewportPageCount))

  /**
   * Expects at least one visible page, because last() throws on an empty list.
   */
  override val lastPlacedIndex: Int get() = minOf(
      (state.pageCount - 1),
      (state.layoutInfo.visiblePagesInfo.last().index +
      beyondViewportPageCount),
    )

  override val hasVisibleItems: Boolean get() = state.layoutInfo.visiblePagesInfo.isNotEmpty()

  override val itemCount: Int get() = state.pageCount
}
