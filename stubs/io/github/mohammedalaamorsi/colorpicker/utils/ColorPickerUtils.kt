// Stand-in for the colour maths of the io.github.mohammedalaamorsi colour picker library, which
// no reachable registry serves. Only the members ClassicColorPicker calls, written from its use.
package io.github.mohammedalaamorsi.colorpicker.utils

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

/** The six stretches of the hue circle; in each one channel ramps between the two ends. */
enum class HueTransition { RedToYellow, YellowToGreen, GreenToCyan, CyanToBlue, BlueToPurple, PurpleToRed }

object HueSegment {
    /** Hue stops red, yellow, green, cyan, blue, purple and back to red. */
    val colors = listOf(
        Color.Red, Color.Yellow, Color.Green, Color.Cyan, Color.Blue, Color.Magenta, Color.Red,
    )
}

object HueWheel {
    /**
     * Splits a hue fraction (0..1) into its stretch and the progress within it: 0.25 lies in
     * YellowToGreen at progress 0.5.
     */
    fun colorForHue(hue: Float): Pair<Float, HueTransition> {
        val scaled = hue.coerceIn(0f, 1f) * 6f
        val index = scaled.toInt().coerceAtMost(5)
        return Pair(scaled - index, HueTransition.entries[index])
    }

    /**
     * Selector position of [color] in a saturation-value area of [size]: white toward the left
     * edge, black toward the bottom. The area shows [hueColor] at its top right.
     */
    @Suppress("UNUSED_PARAMETER")
    fun calculateOffset(color: Color, size: IntSize, hueColor: Color): Offset {
        val max = maxOf(color.red, color.green, color.blue)
        val min = minOf(color.red, color.green, color.blue)
        val value = 1f - max
        val whiteness = if (max == 0f) 0f else min / max
        return Offset((1f - whiteness) * size.width, value * size.height)
    }
}

fun redChannel(color: Color): Int = (color.red * 255).roundToInt()

fun greenChannel(color: Color): Int = (color.green * 255).roundToInt()

fun blueChannel(color: Color): Int = (color.blue * 255).roundToInt()

/** Moves a 0..255 channel toward white by [amount]: 0 keeps it, 1 gives 255. */
fun applySaturation(channel: Int, amount: Float): Int = (channel + (255 - channel) * amount).roundToInt()

/** Moves a 0..255 channel toward black by [amount]: 0 keeps it, 1 gives 0. */
fun applyValue(channel: Int, amount: Float): Int = (channel * (1f - amount)).roundToInt()
