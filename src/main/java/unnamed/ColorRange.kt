package unnamed

import androidx.compose.ui.graphics.Color

/** The six stretches of the hue circle; in each one channel ramps between the two ends. */
enum class ColorRange { RedToYellow, YellowToGreen, GreenToCyan, CyanToBlue, BlueToPurple, PurpleToRed }

object ColorRangeFinder {
    /**
     * Splits a hue fraction (0..1) into the progress within its stretch and the stretch: 0.75
     * lies in BlueToPurple at progress 0.5.
     */
    fun findRange(hue: Double): Pair<Double, ColorRange> {
        val scaled = hue.coerceIn(0.0, 1.0) * 6
        val index = scaled.toInt().coerceAtMost(5)
        return Pair(scaled - index, ColorRange.entries[index])
    }
}

object ColorHelper {
    fun getColorRangeAndProgress(hue: Double): Pair<Double, ColorRange> = ColorRangeFinder.findRange(hue)

    /** How far the colour is moved toward white: its lowest channel. */
    fun getLightness(color: Color): Float = minOf(color.red, color.green, color.blue)

    /** How far the colour is moved toward black: one less its highest channel. */
    fun getDarkness(color: Color): Float = 1f - maxOf(color.red, color.green, color.blue)
}

/** Hue stops for a sweep gradient: red at angle 0, turning through yellow, green, cyan, blue, purple. */
object Colors {
    val rainbow = listOf(
        Color.Red, Color.Yellow, Color.Green, Color.Cyan, Color.Blue, Color.Magenta, Color.Red,
    )
}

object ColorWheel {
    val hueColors = Colors.rainbow
}
