/*
 * Vertical counterpart of the horizontal policy. The layout takes the full available height. The
 * first child gets the clamped thickness as its width and the track length as its height, and it
 * is placed down by the state's offset.
 */
package unnamed

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainWidth

class ScrollAreaVerticalMeasurePolicy(
    private val onMeasure: (Int) -> Unit,
    private val state: ScrollAreaState,
    private val thickness: Int,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // Height is the track axis here, and it is reported before scrollAreaInfo() is read.
        onMeasure(constraints.maxHeight)
        val info = state.scrollAreaInfo()
        // With no child, the layout is zero wide but still full height.
        val child = measurables.firstOrNull()?.measure(
            Constraints.fixed(
                width = constraints.constrainWidth(thickness),
                height = info.scrollLength(),
            )
        ) ?: return layout(0, constraints.maxHeight) { placeEmptyAt() }
        return layout(child.width, constraints.maxHeight) {
            placeChildAt(child, info)
        }
    }

    private fun Placeable.PlacementScope.placeChildAt(
        child: Placeable,
        info: ScrollAreaInfo,
    ) {
        child.place(0, info.offset)
    }

    private fun Placeable.PlacementScope.placeEmptyAt() = Unit
}
