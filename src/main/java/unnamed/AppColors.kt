package unnamed

import androidx.compose.ui.graphics.Color

/** The app's colours as the sliders take them by default. */
object AppColors {
    fun accent(): Color = AccentColor
}
