/*
 * Builds carousel keyline sets along a main axis of a given size. createKeylineList derives large,
 * medium and small item sizes from a preferred size. It asks ItemArrangement.findBest for a
 * fitting arrangement and trims small, then medium, items when that arrangement holds more than
 * itemCount. createKeylineListFromItemSize instead packs fixed-size items and adds a medium item
 * for leftover space. Both pass the arrangement to createLeftAlignedKeylineList, which adds
 * spacing keylines at each end, and both return an empty set when the axis or item size is zero.
 */
package unnamed

import androidx.compose.ui.unit.Density
import kotlin.math.ceil
import kotlin.math.floor

/**
 * Keylines are added in a fixed order: leading spacing, then all large, medium and small items,
 * then trailing spacing. Only the two spacing entries are flagged true.
 */
internal fun createLeftAlignedKeylineList(carouselMainAxisSize: Float, itemSpacing: Float, leadingSpacing: Float, trailingSpacing: Float, params: ItemArrangement): KeylineSet =
    KeylineSets.create(carouselMainAxisSize, itemSpacing, KeylineAlignment.Start) { builder ->
        builder.add(leadingSpacing, true)

        repeat(params.largeCount) { builder.add(params.largeSize) }
        repeat(params.mediumCount) { builder.add(params.mediumSize) }
        repeat(params.smallCount) { builder.add(params.smallSize) }

        builder.add(trailingSpacing, true)
    }

internal fun createKeylineList(density: Density, carouselMainAxisSize: Float, preferredItemSize: Float, itemSpacing: Float, itemCount: Int, minSmallItemSize: Float = with(density) { CarouselSizes.MinSmallItemSize.toPx() }, maxSmallItemSize: Float = with(density) { CarouselSizes.MaxSmallItemSize.toPx() }): KeylineSet {
    // The zero guard also keeps the later divisions by largeSize from dividing by zero.
    if (carouselMainAxisSize == 0f || preferredItemSize == 0f) return KeylineSets.empty()

    val largeCounts = intArrayOf(1)
    val mediumCounts = intArrayOf(1, 0)
    val largeSize = minOf(preferredItemSize, carouselMainAxisSize)
    // With an axis of 1000 and a preferred size of 300, large is 300 and small is 100, if 100 lies
    // inside the small bounds. Medium is then (300 + 100) / 2 = 200.
    val smallSize = (largeSize / 3f).coerceIn(minSmallItemSize, maxSmallItemSize)
    val mediumSize = (largeSize + smallSize) / 2f

    // If the axis cannot hold two minimum-size small items, only arrangements with no small items
    // are searched.
    val smallCounts = when {
        carouselMainAxisSize < 2 * minSmallItemSize -> intArrayOf(0)
        else -> largeCounts
    }

    val remainingSpace = carouselMainAxisSize - mediumCounts.max() * mediumSize
    val maxSmallItems = maxOf(1, floor(
        (remainingSpace - maxSmallItemSize * smallCounts.max()) / largeSize).toInt())

    val maxLargeItems = ceil(carouselMainAxisSize / largeSize).toInt()

    // Large counts are tried from most to fewest. For example, maxLargeItems ceil(1000 / 300) = 4
    // and maxSmallItems 2 give [4, 3, 2].
    val defaultLargeCounts = IntArray(maxLargeItems - maxSmallItems + 1) { maxLargeItems - it }

    val anchorSizePx = with(density) { CarouselSizes.AnchorSize.toPx() }

    var params = ItemArrangement.Companion.findBest(
        carouselMainAxisSize,
        itemSpacing,
        smallSize,
        minSmallItemSize,
        maxSmallItemSize,
        smallCounts,
        mediumSize,
        mediumCounts,
        largeSize,
        defaultLargeCounts
    )

    // findBest may return null, and trimming runs only for a found arrangement with too many
    // items.
    if (params != null && params.totalItemCount() > itemCount) {
        var excessItems = params.totalItemCount() - itemCount
        var adjustedSmallCount = params.smallCount
        var adjustedMediumCount = params.mediumCount

        // Drop small items first, then medium ones (keeping one), until the count fits.
        while (excessItems > 0) {
            // Each pass still uses up one excess item even when neither branch applies, so the
            // loop ends but the count may stay above itemCount. With 1 small, 1 medium and 3
            // excess items, small drops to 0 and medium stays 1.
            when {
                adjustedSmallCount > 0 -> adjustedSmallCount--
                adjustedMediumCount > 1 -> adjustedMediumCount--
            }
            excessItems--
        }

        // The search is repeated with single adjusted small and medium counts, while the large
        // counts are kept.
        params = ItemArrangement.Companion.findBest(
            carouselMainAxisSize,
            itemSpacing,
            smallSize,
            minSmallItemSize,
            maxSmallItemSize,
            intArrayOf(adjustedSmallCount),
            mediumSize,
            intArrayOf(adjustedMediumCount),
            largeSize,
            defaultLargeCounts
        )
    }

    return params?.let {
        createLeftAlignedKeylineList(
            carouselMainAxisSize,
            itemSpacing,
            anchorSizePx,
            anchorSizePx,
            it
        )
    } ?: KeylineSets.empty()
}

/**
 * Medium is 1.5 times the leftover space and at least the minimum. If that exceeds 85% of the
 * large size, it becomes the larger of that 85% and 1.2 times the leftover. For large 200 and
 * leftover 150, 225 exceeds 170, so the result is max(170, 180) = 180.
 */
private fun calculateMediumSize(minimumMediumSize: Float, largeItemSize: Float, remainingSpace: Float): Float =
    maxOf(1.5f * remainingSpace, minimumMediumSize).let { mediumSize ->
        when {
            mediumSize > largeItemSize * 0.85f -> maxOf(largeItemSize * 0.85f, remainingSpace * 1.2f)
            else -> mediumSize
        }
    }

internal fun createKeylineListFromItemSize(density: Density, carouselMainAxisSize: Float, itemSize: Float, itemSpacing: Float): KeylineSet {
    if (carouselMainAxisSize == 0f || itemSize == 0f) return KeylineSets.empty()

    // Spacing counts as part of each item. For axis 1000, item 280 and spacing 20, the step is
    // 300, giving 3 full items and 100 of leftover space.
    val totalItemSize = minOf(itemSize + itemSpacing, carouselMainAxisSize)
    val fullItemCount = maxOf(1, floor(carouselMainAxisSize / totalItemSize).toInt())
    val remainingSpace = carouselMainAxisSize - (fullItemCount * totalItemSize)
    val hasFractionalItem = remainingSpace > 0f
    val anchorSizePx = with(density) { CarouselSizes.AnchorSize.toPx() }

    val mediumItemSize = calculateMediumSize(anchorSizePx, totalItemSize, remainingSpace)

    // A partial item is requested only when space remains. The leading spacing is at least half
    // the medium item, and the anchor size there is capped at the item size.
    return ItemArrangement(0, 0f, 0, mediumItemSize, if (hasFractionalItem) 1 else 0, totalItemSize, fullItemCount).let { params ->
        createLeftAlignedKeylineList(
            carouselMainAxisSize = carouselMainAxisSize,
            itemSpacing = itemSpacing,
            leadingSpacing = maxOf(minOf(anchorSizePx, itemSize), mediumItemSize * 0.5f),
            trailingSpacing = anchorSizePx,
            params = params
        )
    }
}
