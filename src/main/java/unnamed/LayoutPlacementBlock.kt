/*
 * Placement lambda that runs the Measurer's layout of measurables inside the given placement
 * scope. The suppressions let it call Measurer members not visible outside their library.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.constraintlayout.compose.Measurer

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable

internal class LayoutPlacementBlock(
    private val owner: Measurer,
    private val measurables: List<Measurable>,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) = owner.placeChildren(scope)

    private fun Measurer.placeChildren(scope: Placeable.PlacementScope) {
        with(scope) { performLayout(measurables) }
    }
}
