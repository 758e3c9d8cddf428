/*
 * Computes intrinsic sizes for row and column layouts. Extension properties read weight, fill and
 * cross alignment from a child's parent data and fall back to defaults when it is absent.
 * maxCrossAxisSize measures unweighted children first, then splits the leftover main space among
 * weighted children by weight to find the largest cross size. totalMainAxisSize adds the
 * unweighted sizes and spacing to the largest per-weight size scaled by the total weight.
 */
package unnamed

import androidx.compose.foundation.layout.k
import androidx.compose.ui.layout.C
import androidx.compose.ui.util.fastForEach

val IntrinsicMeasurable.rowColumnParentData: RowColumnParentData? get() = parentData as? RowColumnParentData

val C.rowColumnParentData: RowColumnParentData? get() = c() as? RowColumnParentData

/**
 * Absent parent data means weight 0, so such a child is measured as unweighted.
 */
val RowColumnParentData?.weight: Float get() = this?.weight ?: 0.0f

val RowColumnParentData?.crossAxisAlignment: k? get() = this?.crossAxisAlignment

val RowColumnParentData?.fill: Boolean get() = this?.fill ?: true

val RowColumnParentData?.isRelative: Boolean
    get() = this?.crossAxisAlignment?.f() ?: false

fun maxCrossAxisSize(
    children: List<IntrinsicMeasurable>,
    mainAxisSize: (IntrinsicMeasurable, Int) -> Int,
    crossAxisSize: (IntrinsicMeasurable, Int) -> Int,
    mainAxisAvailable: Int,
    mainAxisSpacing: Int,
): Int {
    if (children.isEmpty()) return 0
    @Suppress("ListIterator")
    var extraSpace = minOf((children.size - 1) * mainAxisSpacing, mainAxisAvailable)
    var weightChildrenCrossAxisSize = 0
    var totalWeight = 0f
    @Suppress("ListIterator")
    children.fastForEach { child ->
        val weight = child.rowColumnParentData.weight
        // Negative weights match neither branch and are ignored.
        if (weight == 0f) {
            // Ask for preferred main axis size.
            val mainSize = if (mainAxisAvailable == Int.MAX_VALUE) {
                Int.MAX_VALUE
            } else {
                mainAxisAvailable - extraSpace
            }
            val remaining = minOf(mainAxisSize(child, Int.MAX_VALUE), mainSize)
            extraSpace += remaining
            weightChildrenCrossAxisSize = maxOf(weightChildrenCrossAxisSize, crossAxisSize(child, remaining))
        } else if (weight > 0f) {
            totalWeight += weight
        }
    }

    val targetSpace = if (totalWeight == 0f) {
        0
    } else {
        if (mainAxisAvailable == Int.MAX_VALUE) {
            Int.MAX_VALUE
        } else {
            // Gives the space per unit weight, floored at zero: a leftover of 30 with total weight
            // 3 gives 10, so a weight-2 child is measured at 20.
            Math.round(maxOf(mainAxisAvailable - extraSpace, 0) / totalWeight)
        }
    }

    @Suppress("ListIterator")
    children.fastForEach { child ->
        val weight = child.rowColumnParentData.weight
        if (weight > 0f) {
            val childMainSize =
                if (targetSpace != Int.MAX_VALUE) {
                    Math.round(targetSpace * weight)
                } else {
                    Int.MAX_VALUE
                }
            val weightedChildCrossSize = crossAxisSize(child, childMainSize)
            weightChildrenCrossAxisSize = maxOf(weightChildrenCrossAxisSize, weightedChildCrossSize)
        }
    }

    return weightChildrenCrossAxisSize
}

fun totalMainAxisSize(
    children: List<IntrinsicMeasurable>,
    mainAxisSize: (IntrinsicMeasurable, Int) -> Int,
    crossAxisAvailable: Int,
    mainAxisSpacing: Int,
): Int {
    if (children.isEmpty()) return 0
    var nonFlexMainAxisMax = 0
    var weightedSpace = 0
    var totalWeight = 0.0f

    @Suppress("ListIterator")
    children.fastForEach { child ->
        val flex = child.rowColumnParentData.weight
        val mainSize = mainAxisSize(child, crossAxisAvailable)
        if (flex == 0.0f) {
            nonFlexMainAxisMax += mainSize
        } else if (flex > 0) {
            totalWeight += flex
            // Keeps the largest size per unit weight so that every weighted child fits once space
            // is shared by weight. Weight 1 needing 30 and weight 2 needing 40 give 30 and 20, so
            // the maximum is 30, and with total weight 3 that is 90.
            weightedSpace = maxOf(weightedSpace, Math.round(mainSize / flex))
        }
    }
    return Math.round(weightedSpace * totalWeight) + nonFlexMainAxisMax +
        mainAxisSpacing * (children.size - 1)
}
