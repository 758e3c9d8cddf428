/*
 * Runs one touch gesture on the waveform canvas, sharing its MutableState objects with
 * FakeWaveform, which draws them. On press it picks a zone; while the pointer moves it moves the
 * left handle, the right handle or the scrub line, in pixels. widthToTime turns pixels into
 * milliseconds. Scrub times go out continuously, but handle times go out once, on release.
 * isScrubbing stays true for the whole gesture, so FakeWaveform's sync effect does not overwrite
 * positions in mid-drag.
 */
package unnamed

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.math.abs

internal class FakeWaveformDragTracker(private val touchSlop: Float, private val onScrub: (Long) -> Unit, private val onStartDrag: (Long) -> Unit, private val onEndDrag: (Long) -> Unit, private val width: MutableState<Float>, private val isScrubbing: MutableState<Boolean>, private val leftX: MutableState<Float>, private val rightX: MutableState<Float>, private val dragZone: MutableState<DragZone?>, private val scrubX: MutableState<Float>, private val durationMs: Long, private val handleWidth: Float) {
    suspend fun AwaitPointerEventScope.track() {
        // With no laid-out width, pixels can't map to times, so the gesture is ignored.
        if (width.value <= 0f) return
        val down = awaitFirstDown(requireUnconsumed = false)

        setFlagValue(isScrubbing, true)
        val downX = down.position.x

        // Handles win over the selection body, and the left handle wins over the right. With leftX
        // 100, rightX 300 and a 48 px slop, a press at 130 grabs the left handle and a press at
        // 200 scrubs.
        setDragZone(dragZone, when {
            abs(downX - leftX.value) <= touchSlop -> DragZone.Left
            abs(downX - rightX.value) <= touchSlop -> DragZone.Right
            downX in leftX.value..rightX.value -> DragZone.Scrub
            else -> null
        })

        if (getDragZone(dragZone) == DragZone.Scrub) {
            scrubX.value = downX.coerceIn(leftX.value, rightX.value)
            onScrub(widthToTime(durationMs, width, scrubX.value))
        }

        drag(down.id) { change ->
            handleDragEvent(change)
        }

        // Handle moves become times only here, so the parent sees one start or end change per
        // drag.
        when (getDragZone(dragZone)) {
            DragZone.Left -> onStartDrag(widthToTime(durationMs, width, leftX.value))
            DragZone.Right -> onEndDrag(widthToTime(durationMs, width, rightX.value))
            else -> Unit
        }
        setDragZone(dragZone, null)
        setFlagValue(isScrubbing, false)
    }

    private fun handleDragEvent(change: PointerInputChange) {
        change.consume()
        val x = change.position.x
        when (getDragZone(dragZone)) {
            DragZone.Left -> {
                leftX.value = x.coerceIn(0f, rightX.value - handleWidth)
            }
            DragZone.Right -> {
                rightX.value = x.coerceIn(leftX.value + handleWidth, width.value)
            }
            DragZone.Scrub -> {
                scrubX.value = x.coerceIn(leftX.value, rightX.value)
                onScrub(widthToTime(durationMs, width, scrubX.value))
            }
            else -> Unit
        }
    }
}
