/*
 * On disposal, a drag press still held in downHold is ended by emitting DragInteraction.Cancel for
 * that Start and clearing the holder, so the interaction source never keeps an unfinished press.
 */
package unnamed

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class ScrollAreaDisposeEffect(
    private val downHold: MutableState<DragInteraction.Start?>,
    private val interactionSource: MutableInteractionSource,
) : DisposableEffectResult {
    override fun dispose() {
        val lock = downHold.value
        if (lock != null) {
            interactionSource.tryEmit(DragInteraction.Cancel(lock))
            downHold.value = null
        }
    }
}
