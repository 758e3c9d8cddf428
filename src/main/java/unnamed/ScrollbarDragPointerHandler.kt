/*
 * Runs the scrollbar drag gesture once for each pointer gesture, one at a time, through
 * awaitEachGesture.
 */
package unnamed

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class ScrollbarDragPointerHandler(
    private val interactionSource: State<MutableInteractionSource>,
    private val downHold: State<MutableState<DragInteraction.Start?>>,
    private val state: State<ScrollAreaState>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitEachGesture {
            // A new gesture object is made per gesture. It reads the State wrappers at use, so
            // updated holders take effect without restarting pointer input.
            with(ScrollbarDragGestureCoroutine(interactionSource, downHold, state)) {
                dragGesture()
            }
        }
    }
}
