package unnamed

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable

internal class LayoutPlacementBlock(
    private val owner: ConstraintMeasurePolicy,
    private val measurables: List<Measurable>,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) = owner.placeChildren(scope)

    /**
     * Placement is handed to owner's performLayout, using the measurables captured when this block
     * was created.
     */
    private fun ConstraintMeasurePolicy.placeChildren(scope: Placeable.PlacementScope) {
        performLayout(scope, measurables)
    }
}
