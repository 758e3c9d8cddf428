/*
 * Draws a 200 dp color wheel that the user drags over to pick hue and saturation, with optional
 * sliders for brightness and alpha, and reports the combined color through onPickedColor. The drag
 * handler writes selectedColor and position, and the sliders write brightness and alpha. An effect
 * keyed on brightness, selectedColor and alpha rebuilds the output color whenever one of them
 * changes. The radius is only known after layout, so the initial color is placed again once
 * onSizeChanged sets it.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RadialGradientShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

@Composable
fun CircleColorPicker(
    modifier: Modifier = Modifier,
    showAlphaBar: Boolean,
    showBrightnessBar: Boolean,
    lightCenter: Boolean,
    initialColor: Color = Color.Red,
    onPickedColor: (Color) -> Unit
) {
    // Stays 0 until the first size callback, so anything placed from it before layout sits at the
    // top-left corner.
    var radius by remember { mutableStateOf(0f) }
    // Selector center in canvas pixels; it starts at (0, 0) because radius is still 0, and the
    // first effect replaces it.
    var position by remember { mutableStateOf(Offset(radius, radius)) }
    // Wheel color at full value; brightness and alpha are applied on top of it only when the
    // output color is built.
    var selectedColor by remember { mutableStateOf(initialColor) }
    // Amount of shading, where 0 means none; stored as 1 minus the brightness slider value.
    var brightness by remember { mutableStateOf(1f) }
    var alpha by remember { mutableStateOf(initialColor.alpha) }

    // Place the selector at the hue/saturation of the initial color
    LaunchedEffect(initialColor, radius) {
        // Keyed on radius too, so this runs again once the real size arrives. Hue becomes the
        // angle and saturation becomes the fraction of the radius away from the center.
        val hsv = initialColor.toHsv()
        val angle = Math.toRadians(hsv[0].toDouble())
        val saturation = hsv[1]
        // A value of 0.8 gives a brightness of 0.2, the same inversion the brightness slider uses.
        brightness = 1 - hsv[2]
        // Screen y grows downward, so hue 90 lands straight below the center, matching how the
        // drag handler reads angles back with atan2. Example: hue 0, saturation 0.5 and radius 100
        // give (150, 100).
        val x = cos(angle) * saturation * radius + radius
        val y = sin(angle) * saturation * radius + radius
        position = Offset(x.toFloat(), y.toFloat())
        // Value is forced to 1 because the darkness is carried separately in brightness.
        selectedColor = Color.hsv(hsv[0], hsv[1], 1f, initialColor.alpha)
    }

    // Brightness is the amount of shading, in the opposite direction to the wheel center. With a
    // light center, a higher value moves the color toward black.
    LaunchedEffect(brightness, selectedColor, alpha) {
        // Runs on first composition and after each change. Shading uses the opposite direction to
        // the center color. Alpha 0.5 gives 127.5, which rounds to 128.
        onPickedColor(
            Color(
                selectedColor.redInt().shade(!lightCenter, brightness),
                selectedColor.greenInt().shade(!lightCenter, brightness),
                selectedColor.blueInt().shade(!lightCenter, brightness),
                (alpha * 255).roundToInt()
            )
        )
    }

    // Max intrinsic width keeps the sliders centered under the wheel.
    Column(
        modifier = Modifier.width(IntrinsicSize.Max),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Canvas(
            modifier = modifier
                .size(200.dp)
                .onSizeChanged { radius = it.width / 2f }
                .pointerInput(Unit) {
                    // Each drag event rebuilds the color from the pointer position alone.
                    detectDragGestures { change, _ ->
                        val x = change.position.x
                        val y = change.position.y
                        // atan2 yields -180 to 180 degrees. Adding 360 and taking the remainder
                        // maps this to 0 to 360, which is then divided into a fraction of a turn.
                        // A point straight below the center gives 90 degrees, so 0.25.
                        val angle = toDegrees(atan2(y - radius, x - radius).toDouble())
                        // Points past the rim clamp to progress 0, the same as the rim. A distance
                        // of 50 on a radius of 100 gives a progress of 0.5.
                        val distance = CircleMath.distanceFromCenter(x, y, radius)
                        // 1 at the center, 0 at the rim
                        val progress = 1 - (distance / radius).coerceIn(0f, 1f)
                        // The turn fraction is split into one of six ColorRange segments, and
                        // rangeProgress is the position within that segment.
                        val (rangeProgress, range) = ColorRangeFinder.findRange((angle + 360) % 360 / 360f)
                        // Each segment holds one channel at 255 and one at 0, and ramps the third
                        // up or down by rangeProgress, going red, yellow, green, cyan, blue,
                        // purple and back to red. Every channel is then shaded toward the center
                        // color by progress.
                        selectedColor = when (range) {
                            ColorRange.RedToYellow -> Color(
                                255.shade(lightCenter, progress),
                                (255f * rangeProgress).shade(lightCenter, progress).roundToInt(),
                                0.shade(lightCenter, progress)
                            )
                            ColorRange.YellowToGreen -> Color(
                                ((1 - rangeProgress) * 255).shade(lightCenter, progress).roundToInt(),
                                255.shade(lightCenter, progress),
                                0.shade(lightCenter, progress)
                            )
                            ColorRange.GreenToCyan -> Color(
                                0.shade(lightCenter, progress),
                                255.shade(lightCenter, progress),
                                (255 * rangeProgress).shade(lightCenter, progress).roundToInt()
                            )
                            ColorRange.CyanToBlue -> Color(
                                0.shade(lightCenter, progress),
                                ((1 - rangeProgress) * 255).shade(lightCenter, progress).roundToInt(),
                                255.shade(lightCenter, progress)
                            )
                            ColorRange.BlueToPurple -> Color(
                                (255 * rangeProgress).shade(lightCenter, progress).roundToInt(),
                                0.shade(lightCenter, progress),
                                255.shade(lightCenter, progress)
                            )
                            ColorRange.PurpleToRed -> Color(
                                255.shade(lightCenter, progress),
                                0.shade(lightCenter, progress),
                                ((1 - rangeProgress) * 255).shade(lightCenter, progress).roundToInt()
                            )
                        }
                        // Keeps the drawn selector inside the wheel when the finger leaves it.
                        position = CircleMath.clampToCircle(x, y, distance, radius, ClampMode.Inside)
                    }
                }
        ) {
            // Hue ring first, then a radial overlay that fades from the center color to
            // transparent at the rim, so saturation drops toward the middle.
            drawCircle(Brush.sweepGradient(ColorWheel.hueColors))
            val center = Offset(size.width / 2f, size.height / 2f)
            val centerColor = if (lightCenter) Color.White else Color.Black
            val shader = RadialGradientShader(
                center,
                size.width / 2f,
                listOf(centerColor, Color.Transparent)
            )
            drawCircle(ShaderBrush(shader))
            drawColorSelector(selectedColor, position)
        }

        if (showBrightnessBar) {
            Spacer(Modifier.height(16.dp))
            val startColor = if (lightCenter) Color.Black else Color.White
            // The gradient runs from the opposite of the center color to the picked color. The
            // slider value is inverted into brightness.
            ColorSlider(
                listOf(startColor, selectedColor),
                selectedColor,
                { brightness = 1 - it }
            )
        }

        if (showAlphaBar) {
            Spacer(Modifier.height(16.dp))
            // The slider value goes straight into alpha, which the output effect multiplies by
            // 255.
            ColorSlider(
                listOf(Color.Transparent, selectedColor),
                selectedColor,
                { alpha = it }
            )
        }
    }
}

private fun Double.shade(toWhite: Boolean, progress: Float): Double {
    if (toWhite) {
        return lighten(progress)
    }
    // Reduces the value by progress times itself; for example 200.0 with a progress of 0.25 gives
    // 150.0.
    return this - progress * this
}

/**
 * Int counterpart that hands both directions to lighten and darken.
 */
private fun Int.shade(toWhite: Boolean, progress: Float): Int {
    if (toWhite) {
        return lighten(progress)
    }
    return darken(progress)
}

/**
 * Example: PI / 2 gives 90.
 */
private fun toDegrees(radians: Double): Double {
    return radians * 180.0 / PI
}
