/*
 * Runs one press-and-drag on a scrollbar. It emits a DragInteraction.Start, holds it in downHold,
 * feeds each pointer movement to the scroll state's dragBy, then ends with Stop or Cancel and
 * clears the hold.
 */
package unnamed

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChange

class ScrollbarDragGestureCoroutine(
    private val interactionSource: State<MutableInteractionSource>,
    private val downHold: State<MutableState<DragInteraction.Start?>>,
    private val state: State<ScrollAreaState>,
) {
    suspend fun AwaitPointerEventScope.dragGesture() {
        // Already-consumed downs are accepted, so the drag starts even if another handler took the
        // press.
        val pointer = awaitFirstDown(requireUnconsumed = false)
        val press = DragInteraction.Start()
        interactionSource.value.tryEmit(press)
        downHold.value.value = press
        // Reset so each gesture accumulates its drag from zero.
        state.value.dragOffset = 0.0
        // true when the pointer was lifted, false when the drag was cancelled
        val released = drag(pointer.id) { change ->
            change.releaseDrag(state)
        }
        // Both outcomes reference the same Start, so observers can pair the end with its press.
        val end = if (released) DragInteraction.Stop(press) else DragInteraction.Cancel(press)
        interactionSource.value.tryEmit(end)
        downHold.value.value = null
    }

    companion object {
        private fun PointerInputChange.releaseDrag(state: State<ScrollAreaState>) {
            state.value.dragBy(positionChange())
            // Consumed so other pointer handlers do not also act on this movement.
            consume()
        }
    }
}
