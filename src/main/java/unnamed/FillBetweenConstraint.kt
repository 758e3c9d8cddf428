/*
 * Links a composable between columnRef's start and end and between rowRef's top and bottom. These
 * are exactly the links CenterBetweenConstraint makes.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainedLayoutReference as ConstraintRef
import androidx.constraintlayout.compose.ConstrainScope as ConstraintScope

internal class FillBetweenConstraint(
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
