/*
 * Converts raw pointer input events into processed changes that carry each pointer's previous
 * time, position and pressed state. A map keyed by pointer id holds the last state of every
 * pointer that is still pressed. createPointerEvent reads that entry for each change, then updates
 * or removes it. clear drops all entries.
 */
package unnamed

import androidx.collection.MutableLongObjectMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.util.fastForEach

internal class PointerInputChangeEventProducer {
    private val pointerStates = MutableLongObjectMap<PointerHistory>()

    /**
     * State kept for a pressed pointer: the [uptimeMillis] and [pressedPosition] of its last
     * change and whether it was [pressed].
     */
    class PointerHistory(
        val uptimeMillis: Long,
        val pressedPosition: Offset,
        val pressed: Boolean
    )

    /**
     * Clear all internal history and start fresh.
     */
    fun clear() {
        pointerStates.clear()
    }

    /**
     * Builds an [InternalPointerEvent] from the changes of [pointerInputEvent], keeping stored
     * positions in screen coordinates and updating the pointer history.
     */
    fun createPointerEvent(
        pointerInputEvent: PointerInputEvent,
        positionCalculator: PositionCalculator
    ): InternalPointerEvent {
        val changes: MutableLongObjectMap<ProcessedPointerInputChange> =
            MutableLongObjectMap(pointerInputEvent.changes.size)
        pointerInputEvent.changes.fastForEach {
            val previousTime: Long
            val previousPressed: Boolean
            val previousPositionOnScreen: Offset
            // A pointer with no stored history reports its current time and position as the
            // previous ones and counts as not previously pressed. A first pressed change therefore
            // reads as a fresh press with no movement.
            pointerStates[it.id].let { pointerHistory ->
                if (pointerHistory == null) {
                    previousTime = it.uptimeMillis
                    previousPressed = false
                    previousPositionOnScreen = it.positionOnScreen
                } else {
                    previousTime = pointerHistory.uptimeMillis
                    previousPressed = pointerHistory.pressed
                    previousPositionOnScreen = pointerHistory.pressedPosition
                }
            }

            // If one event lists the same id twice, the later change replaces the earlier one here
            // and also sees its stored history.
            changes[it.id] =
                ProcessedPointerInputChange(
                    it.id,
                    it.uptimeMillis,
                    it.positionOnScreen,
                    it.pressed,
                    it.pressure,
                    previousTime,
                    previousPositionOnScreen,
                    previousPressed,
                    false,
                    it.type,
                    it.scrollDelta,
                    it.isConsumed,
                    it.originalPosition
                )

            if (it.pressed) {
                pointerStates[it.id] = PointerHistory(it.uptimeMillis, it.positionOnScreen, it.pressed)
            } else {
                // A released pointer loses its history, so the next change for that id starts
                // fresh.
                pointerStates.remove(it.id)
            }
        }

        return InternalPointerEvent(changes, pointerInputEvent)
    }
}
