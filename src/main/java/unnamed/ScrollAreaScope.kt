package unnamed

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * What the gestures on a scroll area's track act on.
 */
class ScrollAreaScope(val state: ScrollAreaState)

/**
 * A tap on the track scrolls so that the thumb is centred on the tapped point.
 */
suspend fun PointerInputScope.detectScrollAreaGestures(isVertical: Boolean, areaScope: ScrollAreaScope) {
    detectTapGestures { point ->
        areaScope.state.jumpTo(if (isVertical) point.y else point.x)
    }
}
