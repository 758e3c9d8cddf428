package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Which picker [colorPicker] shows, with that picker's options. */
sealed class PickerMode {
    /** Saturation-value square with a hue slider. */
    data class Classic(
        val showAlphaSlider: Boolean = true,
        val initialColor: Color = Color.White,
    ) : PickerMode()

    /** Hue wheel with brightness and alpha bars. */
    data class Circle(
        val showAlphaBar: Boolean = true,
        val showBrightnessBar: Boolean = true,
        val lightCenter: Boolean = true,
        val initialColor: Color = Color.Red,
    ) : PickerMode()

    /** Hue ring with lightness, darkness and alpha bars. */
    data class Ring(
        val ringWidth: Dp = 20.dp,
        val previewRadius: Dp = 40.dp,
        val showLightnessBar: Boolean = true,
        val showDarknessBar: Boolean = true,
        val showAlphaBar: Boolean = true,
        val showColorPreview: Boolean = true,
        val initialColor: Color = Color.Red,
    ) : PickerMode()

    /** A grid of swatches: hues, or shades of one hue. */
    data class Other(
        val isShadesMode: Boolean = false,
        val initialHue: Float = 0f,
        val initialSaturation: Float = 1f,
        val color: Color = Color.Red,
    ) : PickerMode()
}
