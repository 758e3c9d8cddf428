/*
 * Builds a constraint set from the scope's containerObject and either stores it as the first set
 * or passes it to holder.
 */
package unnamed

import androidx.compose.runtime.MutableState

internal class ContentStateInitializer(
    private val scope: ConstraintLayoutScope,
    private val first: MutableState<ConstraintSetImpl?>,
    private val second: MutableState<ConstraintSetImpl?>,
    private val holder: ConstraintSetHolder,
) : () -> Unit {

    override operator fun invoke() = scope.initContentState()

    private fun ConstraintLayoutScope.initContentState() {
        val constraintSet = ConstraintSetImpl(ConstraintReference(containerObject))

        when {
            // On the first run first and second receive the same instance; once both are non-null,
            // each later run goes to holder.update.
            first.value != null && second.value != null -> holder.update(constraintSet)
            else -> {
                first.value = constraintSet
                second.value = first.value
            }
        }
    }
}
