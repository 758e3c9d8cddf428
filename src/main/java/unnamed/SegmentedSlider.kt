/*
 * Draws a progress track on a Canvas under a Material3 Slider whose own track colours are
 * transparent, so the Slider only supplies dragging and a custom round thumb. The value is clamped
 * to 0..safeMax, turned into a fraction for drawing, and Slider changes are clamped again before
 * reaching onValueChange. With segment durations and colours, the track is split into coloured
 * parts, otherwise it is a plain base bar with a progress bar on top.
 */
package unnamed

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The thumb circle is filled with inactiveColor, while the plain track's base bar uses thumbColor.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SegmentedSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    onValueChangeFinished: () -> Unit,
    maxValue: Float,
    modifier: Modifier = Modifier,
    inactiveColor: Color = AppColors.accent(),
    activeColor: Color = AppColors.accent(),
    thumbColor: Color = Color(0xFF888888),
    segmentDurations: List<Float> = emptyList(),
    segmentColors: List<Color> = emptyList(),
) {
    // Keep the range at least 0..1 so the fraction below never divides by zero
    val safeMax = if (maxValue < 1f) 1f else maxValue
    val clampedValue = value.coerceIn(0f, safeMax)
    // Example: maxValue 100 and value 150 give clampedValue 100 and fraction 1; maxValue 0.5 is
    // raised to 1, so value 0.25 gives fraction 0.25.
    val fraction = (clampedValue / safeMax).coerceIn(0f, 1f)

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp),
    ) {
        // Custom track
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(4.dp)
                .align(Alignment.Center),
        ) {
            // safeMax is passed so segment widths scale against the same maximum as the fraction.
            drawSegmentTrack(
                thumbColor = thumbColor,
                trackHeight = 4.dp,
                fraction = fraction,
                activeColor = activeColor,
                canvas = this,
                segmentDurations = segmentDurations,
                segmentColors = segmentColors,
                max = safeMax,
            )
        }

        // Invisible Slider for interaction
        Slider(
            value = clampedValue,
            onValueChange = { next ->
                dispatchClampedValue(
                    onValueChange = onValueChange,
                    max = safeMax,
                    v = next,
                )
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .align(Alignment.Center),
            onValueChangeFinished = onValueChangeFinished,
            colors = SliderDefaults.colors(
                thumbColor = Color.Transparent,
                activeTrackColor = Color.Transparent,
                inactiveTrackColor = Color.Transparent,
            ),
            thumb = { state ->
                composeSliderContent(
                    thumbColor = inactiveColor,
                    state = state,
                )
            },
            valueRange = 0f..safeMax,
        )
    }
}

/**
 * Draws the full width first, then overlays the progress from the left edge, so the active part
 * always covers the base. With segments, each one takes its share of max in its own colour (the
 * colours repeat when there are more segments than colours), faint where it is not reached yet.
 */
fun drawSegmentTrack(
    thumbColor: Color,
    trackHeight: Dp,
    fraction: Float,
    activeColor: Color,
    canvas: DrawScope,
    segmentDurations: List<Float> = emptyList(),
    segmentColors: List<Color> = emptyList(),
    max: Float = 1f,
) {
    // Sizes come from the Canvas, so the track spans the Canvas width and trackHeight is converted
    // to pixels with its density.
    val trackWidth = canvas.size.width
    val trackHeightPx = with(canvas) { trackHeight.toPx() }

    // Both lists must be non-empty for the segmented form; either one empty falls back to the
    // plain two-rectangle track.
    if (segmentDurations.isNotEmpty() && segmentColors.isNotEmpty()) {
        val progressX = trackWidth * fraction
        var start = 0f
        // Example: width 300, max 10, durations 4, 4, 4 give ends 120, 240 and 300, the last
        // capped from 360. At fraction 0.5 progressX is 150, so the first part is solid, the
        // second is solid to 150 and faint to 240, and the third is all faint.
        segmentDurations.forEachIndexed { index, duration ->
            val end = (start + trackWidth * duration / max).coerceAtMost(trackWidth)
            val color = segmentColors[index % segmentColors.size]
            // Clamping keeps both rectangle widths non-negative. This needs end not below start,
            // because coerceIn throws when its bounds are reversed, so a negative duration fails
            // here.
            val reached = progressX.coerceIn(start, end)
            canvas.drawRect(color, Offset(start, 0f), Size(reached - start, trackHeightPx))
            canvas.drawRect(color.copy(alpha = 0.35f), Offset(reached, 0f), Size(end - reached, trackHeightPx))
            // Once start reaches the width, later ends are capped there too, so extra segments
            // draw with zero width.
            start = end
        }
        // Returning here keeps the plain track from being painted over the segments.
        return
    }

    // Draw inactive track
    canvas.drawRect(
        color = thumbColor,
        topLeft = Offset.Zero,
        size = Size(trackWidth, trackHeightPx),
    )

    // Draw active progress
    val progressWidth = trackWidth * fraction
    // At fraction 0 the progress rectangle is skipped, leaving only the base bar.
    if (progressWidth > 0f) {
        canvas.drawRect(
            color = activeColor,
            topLeft = Offset.Zero,
            size = Size(progressWidth, trackHeightPx),
        )
    }
}

fun dispatchClampedValue(onValueChange: (Float) -> Unit, max: Float, v: Float) {
    // Callers only ever receive values within 0..max.
    onValueChange(v.coerceIn(0f, max))
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun composeSliderContent(
    thumbColor: Color,
    state: SliderState
) {
    Canvas(
        modifier = Modifier.width(18.dp).height(18.dp),
    ) {
        drawFilledBackground(
            color = thumbColor,
            canvas = this,
        )
    }
}

/**
 * drawCircle's default radius is half the smaller side, centred in the area, so it fills the 18dp
 * thumb box as a 9dp-radius disc.
 */
fun drawFilledBackground(color: Color, canvas: DrawScope) {
    canvas.drawCircle(
        color = color,
    )
}
