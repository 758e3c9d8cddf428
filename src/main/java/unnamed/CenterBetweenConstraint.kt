/*
 * Places a composable where columnRef's horizontal span crosses rowRef's vertical span. Both edges
 * are linked on each axis, so a smaller child is centered in that cell.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainedLayoutReference as ConstraintRef
import androidx.constraintlayout.compose.ConstrainScope as ConstraintScope

internal class CenterBetweenConstraint(
    private val columnRef: ConstraintRef,
    private val rowRef: ConstraintRef,
) : (ConstraintScope) -> Unit {
    override fun invoke(scope: ConstraintScope) = scope.applyConstraints()

    private fun ConstraintScope.applyConstraints() {
        start.linkTo(columnRef.start)
        end.linkTo(columnRef.end)

        top.linkTo(rowRef.top)
        bottom.linkTo(rowRef.bottom)
    }
}
