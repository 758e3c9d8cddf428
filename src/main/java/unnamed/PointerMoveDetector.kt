package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive

/**
 * Calls [onMove] with the position of the first pointer change whenever a move, enter or exit
 * event received in [pass] reports a position different from the last one reported.
 */
suspend fun PointerInputScope.detectMoves(
    pass: PointerEventPass = PointerEventPass.Initial,
    onMove: (Offset) -> Unit,
) = coroutineScope {
    // Captured here because the pointer scope below restricts suspension and cannot read the
    // coroutine context itself; the loop polls it so detection stops once the caller is cancelled.
    val currentContext = currentCoroutineContext()
    awaitPointerEventScope {
        // Last position passed to [onMove]
        var previousPosition: Offset? = null
        if (!currentContext.isActive) return@awaitPointerEventScope
        do {
            // Wait for an input event
            val event = awaitPointerEvent(pass)

            // If we have a move event, fire [onMove]
            if (
                event.type == PointerEventType.Move ||
                event.type == PointerEventType.Enter ||
                event.type == PointerEventType.Exit
            ) {
                // Only the first change is tracked, so movement of other pointers goes unreported
                // while it stays still.
                val position = event.changes.first().position
                // Starts as null so the first event always fires; repeats at the same spot, such
                // as Enter then Move, are dropped.
                if (position != previousPosition) {
                    previousPosition = position
                    onMove(position)
                }
            }
        } while (currentContext.isActive)
    }
}
