package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import kotlin.math.roundToInt

/** Hue in degrees (0..360), saturation and value (0..1). */
fun Color.toHsv(): FloatArray {
    val hsv = FloatArray(3)
    android.graphics.Color.colorToHSV(toArgb(), hsv)
    return hsv
}

fun Color.redInt(): Int = (red * 255).roundToInt()

fun Color.greenInt(): Int = (green * 255).roundToInt()

fun Color.blueInt(): Int = (blue * 255).roundToInt()

/** Moves a 0..255 channel toward white: 100 lightened by 0.5 is 178. */
fun Int.lighten(amount: Float): Int = toDouble().lighten(amount).roundToInt()

/** Moves a 0..255 channel toward black: 200 darkened by 0.25 is 150. */
fun Int.darken(amount: Float): Int = (this - this * amount).roundToInt()

fun Double.lighten(amount: Float): Double = this + (255 - this) * amount

/** ARGB as eight upper-case hex digits, e.g. "FFFF0000" for opaque red. */
fun Color.toHex(): String = "%08X".format(toArgb())
