package unnamed

/** Page range around the visible pages of [state], widened by [beyondViewportPageCount]. */
internal class PrefetchPageCounter(
  val state: D34,
  val beyondViewportPageCount: Int,
) : dW2 {
  // Pages that fit into the viewport; at least 1 once pages are visible.
  override fun a(): Int {
    if (state.M().t().isEmpty()) {
      return 0
    }
    val mainAxisSize = a34.a(state.M())
    val pageSize = state.M().q()
    val pageSpacing = state.M().u()
    val totalPageSize = pageSpacing + pageSize
    // Example: main axis 1000, page 280 and spacing 20 give 1000 / 300 = 3. A zero total would
    // divide by zero, so it counts as 1.
    return when {
      totalPageSize == 0 -> 1
      else -> (mainAxisSize / totalPageSize)
          .takeIf { it >= 1 } ?: 1
    }
  }

  /**
   * Clamped so widening never goes below page 0.
   */
  override fun b(): Int = maxOf(0, (state.e - beyondViewportPageCount))

  override fun c(): Int = minOf(
      (state.V() - 1),
      (Uf0.u3(state.M().t()).index +
      beyondViewportPageCount),
    )

  override fun e(): Boolean = state.M().t().isNotEmpty()

  override fun getItemCount(): Int = state.V()
}
