package unnamed

import kotlin.math.abs

/**
 * How many small, medium and large items a carousel shows and at what sizes. A lower priority is
 * preferred when two arrangements cost the same.
 */
internal class ItemArrangement(
    private val priority: Int,
    val smallSize: Float,
    val smallCount: Int,
    val mediumSize: Float,
    val mediumCount: Int,
    val largeSize: Float,
    val largeCount: Int,
) {
    fun totalItemCount(): Int = smallCount + mediumCount + largeCount

    /** Sizes must shrink from large to medium to small; else the arrangement is unusable. */
    private fun isValid(): Boolean = when {
        largeCount > 0 && mediumCount > 0 && smallCount > 0 -> largeSize > mediumSize && mediumSize > smallSize
        largeCount > 0 && mediumCount > 0 -> largeSize > mediumSize
        largeCount > 0 && smallCount > 0 -> largeSize > smallSize
        else -> largeCount > 0
    }

    /** How far the large items stray from the wanted size, weighted by priority. */
    private fun cost(targetLargeSize: Float): Float =
        if (isValid()) abs(targetLargeSize - largeSize) * priority else Float.MAX_VALUE

    companion object {
        /** Medium items may grow or shrink by this share of their target size. */
        private const val MediumFlex = 0.1f

        /**
         * Tries every mix of the given counts, in order, and returns the one whose large items
         * come closest to the target size, or null when no counts are given.
         */
        fun findBest(
            availableSpace: Float,
            itemSpacing: Float,
            targetSmallSize: Float,
            minSmallSize: Float,
            maxSmallSize: Float,
            smallCounts: IntArray,
            targetMediumSize: Float,
            mediumCounts: IntArray,
            targetLargeSize: Float,
            largeCounts: IntArray,
        ): ItemArrangement? {
            var best: ItemArrangement? = null
            var priority = 1
            for (largeCount in largeCounts) {
                for (mediumCount in mediumCounts) {
                    for (smallCount in smallCounts) {
                        val candidate = fit(
                            priority, availableSpace, itemSpacing,
                            targetSmallSize.coerceIn(minSmallSize, maxSmallSize), smallCount,
                            targetMediumSize, mediumCount, targetLargeSize, largeCount
                        )
                        if (best == null || candidate.cost(targetLargeSize) < best.cost(targetLargeSize)) {
                            best = candidate
                            if (candidate.cost(targetLargeSize) == 0f) return candidate
                        }
                        priority++
                    }
                }
            }
            return best
        }

        /**
         * Fills the space, less the spacing between items: small items keep their size, medium
         * items flex within MediumFlex toward leaving the large items their target, and the
         * large items share what is left.
         */
        private fun fit(
            priority: Int,
            availableSpace: Float,
            itemSpacing: Float,
            smallSize: Float,
            smallCount: Int,
            targetMediumSize: Float,
            mediumCount: Int,
            targetLargeSize: Float,
            largeCount: Int,
        ): ItemArrangement {
            val itemCount = smallCount + mediumCount + largeCount
            val space = availableSpace - itemSpacing * (itemCount - 1).coerceAtLeast(0) - smallSize * smallCount
            var mediumSize = targetMediumSize
            if (mediumCount > 0) {
                val wanted = (space - targetLargeSize * largeCount) / mediumCount
                mediumSize = wanted.coerceIn(
                    targetMediumSize * (1 - MediumFlex),
                    targetMediumSize * (1 + MediumFlex)
                )
            }
            val largeSize = if (largeCount > 0) (space - mediumSize * mediumCount) / largeCount else 0f
            return ItemArrangement(
                priority, smallSize, smallCount, mediumSize, mediumCount, largeSize, largeCount
            )
        }
    }
}
