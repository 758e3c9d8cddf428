/*
 * Draws a hue ring on a Canvas and turns drags on it into a pure hue, then refines that hue
 * through optional lightness, darkness and alpha bars, reporting the result through onPickedColor.
 * The drag handler writes selectedColor and pickerLocation. A LaunchedEffect then chains
 * selectedColor through lighten, darken and alpha into lightenedColor, darkenedColor and
 * pickedColor. Each bar's gradient shows the previous stage's output. The canvas radius is known
 * only after onSizeChanged, so the selector's position waits on it.
 */
package unnamed

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

@Composable
fun RingColorPicker(
    modifier: Modifier = Modifier,
    ringWidth: Dp,
    previewRadius: Dp,
    showLightnessBar: Boolean,
    showDarknessBar: Boolean,
    showAlphaBar: Boolean,
    showColorPreview: Boolean,
    initialColor: Color = Color.Red,
    onPickedColor: (color: Color) -> Unit
) {
    val density = LocalDensity.current
    // remember has no keys, so both Dp values are converted to pixels once, on first composition.
    val ringWidthPx = remember { with(density) { ringWidth.toPx() } }
    val previewRadiusPx = remember { with(density) { previewRadius.toPx() } }

    // Stays 0 until the first measurement, and pickerLocation is recomputed whenever it changes.
    var radius by remember { mutableStateOf(0f) }
    // Starts at (2r, r), the right edge level with the centre, which is angle 0 and hue fraction
    // 0. The point is bounded to the ring's midline radius.
    var pickerLocation by remember(radius) {
        mutableStateOf(
            MathHelper.getBoundedPointWithInRadius(
                radius * 2,
                radius,
                MathHelper.calculateDistance(radius * 2, radius, radius),
                radius - ringWidthPx / 2,
                CirclePosition.Edge
            )
        )
    }
    // selectedColor is the bare hue from the ring; pickedColor is the final colour after all three
    // bars are applied.
    var selectedColor by remember { mutableStateOf(initialColor) }
    var pickedColor by remember { mutableStateOf(initialColor) }
    var lightenedColor by remember { mutableStateOf(initialColor) }
    var darkenedColor by remember { mutableStateOf(initialColor) }
    var lightness by remember { mutableStateOf(ColorHelper.getLightness(initialColor)) }
    var darkness by remember { mutableStateOf(ColorHelper.getDarkness(initialColor)) }
    var alpha by remember { mutableStateOf(initialColor.alpha) }

    // Place the selector at the initial color's hue angle and saturation distance
    LaunchedEffect(initialColor, radius) {
        if (radius > 0f) {
            val hsv = initialColor.toHsv()
            val angle = hsv[0] * (PI / 180)
            val saturation = hsv[1]
            // For example, a red initial colour has hue 0 and saturation 1, which gives (2r, r).
            val x = radius + cos(angle) * saturation * radius
            val y = radius + sin(angle) * saturation * radius
            pickerLocation = Offset(x.toFloat(), y.toFloat())
        }
    }

    // Also runs on first composition, so onPickedColor fires once with the initial values before
    // any interaction.
    LaunchedEffect(selectedColor, lightness, darkness, alpha) {
        val red = selectedColor.redInt().lighten(lightness)
        val green = selectedColor.greenInt().lighten(lightness)
        val blue = selectedColor.blueInt().lighten(lightness)
        lightenedColor = Color(red, green, blue, 255)

        val darkRed = red.darken(darkness)
        val darkGreen = green.darken(darkness)
        val darkBlue = blue.darken(darkness)
        darkenedColor = Color(darkRed, darkGreen, darkBlue, 255)
        // alpha is a 0..1 float; for example, 0.5 × 255 = 127.5 rounds to 128.
        pickedColor = Color(darkRed, darkGreen, darkBlue, (alpha * 255).roundToInt())

        onPickedColor(pickedColor)
    }

    Column(modifier = Modifier.width(IntrinsicSize.Max)) {
        // The caller's modifier goes on the Canvas, not the Column, ahead of size(200.dp). The
        // fixed size keeps width and height equal, so half the width is the centre on both axes.
        Canvas(
            modifier = modifier
                .size(200.dp)
                .onSizeChanged {
                    radius = it.width.toFloat() / 2
                }
                .pointerInput(Unit) {
                    // pointerInput is keyed on Unit, so this block is not restarted, but it reads
                    // radius through state and always sees the current value.
                    detectDragGestures { change, _ ->
                        val x = change.position.x
                        val y = change.position.y

                        // angle of the touch on the hue ring, in degrees
                        val angle = atan2(y - radius, x - radius) * 180.0 / PI
                        val distance = MathHelper.calculateDistance(x, y, radius)

                        val (progress, colorRange) =
                            ColorHelper.getColorRangeAndProgress((angle + 360) % 360 / 360.0f)

                        // Each range ramps one channel while the other two are fixed. For example,
                        // RedToYellow with progress 0.5 gives (255, 128, 0).
                        val (red, green, blue) = when (colorRange) {
                            ColorRange.RedToYellow -> Triple(255, (255 * progress).roundToInt(), 0)
                            ColorRange.YellowToGreen -> Triple(((1 - progress) * 255).roundToInt(), 255, 0)
                            ColorRange.GreenToCyan -> Triple(0, 255, (255 * progress).roundToInt())
                            ColorRange.CyanToBlue -> Triple(0, ((1 - progress) * 255).roundToInt(), 255)
                            ColorRange.BlueToPurple -> Triple((255 * progress).roundToInt(), 0, 255)
                            ColorRange.PurpleToRed -> Triple(255, 0, ((1 - progress) * 255).roundToInt())
                        }

                        pickerLocation = MathHelper.getBoundedPointWithInRadius(
                            x,
                            y,
                            distance,
                            radius - ringWidthPx / 2,
                            CirclePosition.Edge
                        )
                        selectedColor = Color(red, green, blue)
                    }
                }
        ) {
            // A stroke is centred on its path, so subtracting half the ring width keeps the whole
            // ring inside the canvas. The sweep gradient starts at the right and runs clockwise,
            // matching the drag angle.
            drawCircle(
                brush = Brush.sweepGradient(Colors.rainbow),
                radius = radius - ringWidthPx / 2f,
                style = Stroke(width = ringWidthPx)
            )

            if (showColorPreview) {
                // Drawn at the canvas centre, inside the ring.
                drawCircle(color = pickedColor, radius = previewRadiusPx)
            }

            // Drawn last so the selector sits above the ring and the preview.
            drawColorSelector(selectedColor, pickerLocation)
        }

        if (showLightnessBar) {
            Spacer(modifier = Modifier.height(16.dp))
            // The gradient ends at selectedColor, and the darkness and alpha bars below end at
            // lightenedColor and darkenedColor, so each bar previews its own stage.
            ColorSlideBar(listOf(Color.White, selectedColor), initialColor) {
                lightness = 1 - it
            }
        }

        if (showDarknessBar) {
            Spacer(modifier = Modifier.height(16.dp))
            ColorSlideBar(listOf(Color.Black, lightenedColor), initialColor) {
                darkness = 1 - it
            }
        }

        if (showAlphaBar) {
            Spacer(modifier = Modifier.height(16.dp))
            ColorSlideBar(listOf(Color.Transparent, darkenedColor), initialColor) {
                alpha = it
            }
        }
    }
}
