package unnamed

import androidx.compose.ui.graphics.Color

/** The gradient of the home grid's merge card. */
object GradientColors {
    fun start(): Color = Color(0xFFFF6F61)

    val end = Color(0xFFFFB74D)
}
