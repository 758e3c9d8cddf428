/*
 * Draws a rounded bar with a gradient and a round thumb, and turns taps and drags on it into a
 * fraction from 0 to 1. The thumb's place is kept locally in remembered state. The caller's colour
 * only fills the thumb and never moves it. Taps and drags are handled by two separate
 * pointer-input blocks, each clamping x to the bar width before reporting. The other composables
 * and the marker function here pass straight through to ColorSlider and drawColorSelector.
 */
package unnamed

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/**
 * A bar filled with a horizontal gradient of [colors]. A tap or drag moves the thumb and reports
 * its place from 0 (left end) to 1 (right end). The thumb starts at the right end and is filled
 * with [value].
 */
@Composable
fun ColorSlider(
    colors: List<Color>,
    value: Color,
    onValueChange: (Float) -> Unit,
) {
    // Survives recomposition but not leaving the composition: once re-entered, the thumb starts
    // again at the right end.
    var fraction by remember { mutableStateOf(1f) }
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(24.dp)
            .testTag("ColorSlider")
            .pointerInput(Unit) {
                fun move(x: Float) {
                    // A tap at x 150 on a 300 px bar gives 0.5. Points past either end clamp to 0
                    // or 1.
                    fraction = (x / size.width).coerceIn(0f, 1f)
                    onValueChange(fraction)
                }
                detectTapGestures { move(it.x) }
            }
            .pointerInput(Unit) {
                detectDragGestures { change, _ ->
                    fraction = (change.position.x / size.width).coerceIn(0f, 1f)
                    onValueChange(fraction)
                }
            }
    ) {
        val radius = size.height / 2
        drawRoundRect(Brush.horizontalGradient(colors), cornerRadius = CornerRadius(radius))
        // Keeps the thumb's centre a radius in from each end. On a 300 by 24 px bar the radius is
        // 12, so fraction 0.5 draws the thumb at 12 + 0.5 × 276 = 150.
        drawColorSelector(value, Offset(radius + fraction * (size.width - 2 * radius), radius))
    }
}

@Composable
fun HueSlider(colors: List<Color>, value: Color, onValueChange: (Float) -> Unit) =
    ColorSlider(colors, value, onValueChange)

@Composable
fun ColorSlideBar(colors: List<Color>, value: Color, onValueChange: (Float) -> Unit) =
    ColorSlider(colors, value, onValueChange)

/** A round marker filled with [color] at [position], ringed white and grey to show on any colour. */
fun DrawScope.drawColorSelector(color: Color, position: Offset) {
    // A NaN position draws nothing instead of a circle at an undefined place.
    if (position.x.isNaN() || position.y.isNaN()) return
    val radius = 10.dp.toPx()
    drawCircle(color, radius, position)
    drawCircle(Color.White, radius, position, style = Stroke(3.dp.toPx()))
    // A thin grey ring 1.5 dp outside the white one.
    drawCircle(Color.Gray, radius + 1.5.dp.toPx(), position, style = Stroke(1.dp.toPx()))
}

fun DrawScope.drawSelectorMarker(color: Color, position: Offset) = drawColorSelector(color, position)
