/*
 * Pointer-input handler that passes the scope's gestures to detectScrollAreaGestures, together
 * with the orientation flag and area scope.
 */
package unnamed

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class ScrollAreaPointerHandler(
    private val isVertical: Boolean,
    private val areaScope: ScrollAreaScope,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectScrollAreaGestures(isVertical, areaScope)
    }
}
