/*
 * Implements AnimatedVisibilityScope around a replaceable enter/exit transition, and holds an
 * IntSize in Compose mutable state that starts at zero.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.core.Transition
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.IntSize

class ColorTransitionHolder(
    override var transition: Transition<EnterExitState>
) : AnimatedVisibilityScope {
    val colorState = mutableStateOf(IntSize.Zero)
}
