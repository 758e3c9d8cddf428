/*
 * Holds a composable at the parent's top end corner; it needs no refs, so one shared object serves
 * every use.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope as ConstraintScope

internal object ParentAnchorConstraint : (ConstraintScope) -> Unit {
    override fun invoke(scope: ConstraintScope) {
        scope.applyConstraints()
    }

    private fun ConstraintScope.applyConstraints() {
        end.linkTo(parent.end)
        top.linkTo(parent.top)
    }
}
