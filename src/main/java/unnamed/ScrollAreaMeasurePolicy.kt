/*
 * Horizontal measure policy for a scroll area. The layout takes the full available width. Only the
 * first child is used: it is sized to the track length from ScrollAreaState and the bar thickness,
 * then shifted right by the state's offset. The available width is reported to the callback before
 * the state is queried.
 */
package unnamed

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight

class ScrollAreaMeasurePolicy(
    private val onMeasure: (Int) -> Unit,
    private val state: ScrollAreaState,
    private val thickness: Int,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // Runs before scrollAreaInfo(), so anything the callback changes is seen in this same
        // pass.
        onMeasure(constraints.maxWidth)
        val info = state.scrollAreaInfo()
        val child = measurables.firstOrNull()
            ?: return layout(constraints.maxWidth, constraints.maxHeight) { placeEmptyAt() }
        // The height is the thickness clamped into the constraints, e.g. thickness 12 under
        // maxHeight 8 gives 8.
        val placeable = child.measure(
            Constraints.fixed(
                width = info.scrollLength(),
                height = constraints.constrainHeight(thickness),
            )
        )
        return layout(constraints.maxWidth, placeable.height) {
            placeChildAt(placeable, info)
        }
    }

    private fun Placeable.PlacementScope.placeChildAt(
        child: Placeable,
        info: ScrollAreaInfo,
    ) {
        child.place(info.offset, 0)
    }

    private fun Placeable.PlacementScope.placeEmptyAt() = Unit
}
