/*
 * Constrains one chain row to sit below its anchor chain[index], stretching from the parent's
 * start to columnRef's start.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainedLayoutReference as ConstraintRef
import androidx.constraintlayout.compose.ConstrainScope as ConstraintScope
import androidx.constraintlayout.compose.Dimension
import androidx.compose.ui.unit.Dp

internal class ChainItemConstraint(
    private val columnRef: ConstraintRef,
    private val chain: List<ConstraintRef>,
    private val index: Int,
    private val firstMargin: Dp,
    private val otherMargin: Dp,
) : (ConstraintScope) -> Unit {
    override fun invoke(scope: ConstraintScope) = scope.applyConstraints()

    private fun ConstraintScope.applyConstraints() {
        start.linkTo(parent.start)
        end.linkTo(columnRef.start)
        // Index 0 uses firstMargin and every later index uses otherMargin. The list is read when
        // the block runs, not when it is built.
        top.linkTo(chain[index].bottom, if (index == 0) firstMargin else otherMargin)
        width = Dimension.fillToConstraints
    }
}
