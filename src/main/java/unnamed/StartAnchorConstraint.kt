/*
 * Links only a composable's end to nextRef's start, leaving its start and vertical edges unlinked,
 * so it sits directly before nextRef.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainedLayoutReference as ConstraintRef
import androidx.constraintlayout.compose.ConstrainScope as ConstraintScope

internal class StartAnchorConstraint(
    private val nextRef: ConstraintRef,
) : (ConstraintScope) -> Unit {
    override fun invoke(scope: ConstraintScope) = scope.applyConstraints()

    private fun ConstraintScope.applyConstraints() {
        end.linkTo(nextRef.start)
    }
}
