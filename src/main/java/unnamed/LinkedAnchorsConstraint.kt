/*
 * Puts a composable's end at nextRef's start and aligns its top with alignRef's top, leaving its
 * start and bottom unlinked.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainedLayoutReference as ConstraintRef
import androidx.constraintlayout.compose.ConstrainScope as ConstraintScope

internal class LinkedAnchorsConstraint(
    private val nextRef: ConstraintRef,
    private val alignRef: ConstraintRef,
) : (ConstraintScope) -> Unit {
    override fun invoke(scope: ConstraintScope) = scope.applyConstraints()

    private fun ConstraintScope.applyConstraints() {
        end.linkTo(nextRef.start)
        top.linkTo(alignRef.top)
    }
}
