package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

/**
 * Scrollbar over a ScrollState: where the thumb sits on a track of trackLength pixels, and how
 * moving the thumb scrolls the content.
 */
class ScrollAreaState(
    private val scrollState: ScrollState,
    private val isVertical: Boolean,
) {
    /** Track length in pixels; the scroll-area measure policies report it through onMeasure. */
    var trackLength by mutableIntStateOf(0)

    /** Distance the thumb was dragged along the track since the drag began. */
    var dragOffset = 0.0

    /**
     * The thumb is as long as the visible share of the content, and moves along the rest of the
     * track as the content scrolls.
     */
    fun scrollAreaInfo(): ScrollAreaInfo {
        val track = trackLength
        val max = scrollState.maxValue
        if (track <= 0) return ScrollAreaInfo(0, 0)
        val thumb = (track.toLong() * track / (track.toLong() + max)).toInt()
        val offset = if (max == 0) 0 else ((track - thumb).toLong() * scrollState.value / max).toInt()
        return ScrollAreaInfo(thumb, offset)
    }

    /** Moves the thumb by the pointer's move along this axis, scrolling the content with it. */
    fun dragBy(delta: Offset) {
        val along = if (isVertical) delta.y else delta.x
        dragOffset += along
        val free = trackLength - scrollAreaInfo().scrollLength()
        if (free > 0) scrollState.dispatchRawDelta(along * scrollState.maxValue / free)
    }

    /** Scrolls so that the thumb is centred on a point of the track. */
    fun jumpTo(trackPosition: Float) {
        val thumb = scrollAreaInfo().scrollLength()
        val free = trackLength - thumb
        if (free <= 0) return
        val target = ((trackPosition - thumb / 2f) / free).coerceIn(0f, 1f) * scrollState.maxValue
        scrollState.dispatchRawDelta(target - scrollState.value)
    }
}

/** The thumb of a scroll area: its length along the track and its offset from the track start. */
class ScrollAreaInfo(private val length: Int, val offset: Int) {
    fun scrollLength(): Int = length
}
