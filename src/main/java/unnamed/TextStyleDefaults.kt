/*
 * Holds a Material 3 Typography whose bodyLarge style is 14sp normal-weight text in the default
 * family, with a 24sp line height and 0.5sp letter spacing.
 */
package unnamed

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

object TextStyleDefaults {

    val defaultStyle: Typography = run {
        val DefaultFontFamily = FontFamily.Default
        val DefaultFontWeight = FontWeight.Normal
        val DefaultFontSize = 14.sp
        val DefaultLineHeightSize = 24.sp
        val DefaultLetterSpacing = 0.5.sp
        // Only bodyLarge is overridden, so every other style keeps the Typography constructor's
        // defaults; run keeps the local constants out of the object's members.
        Typography(
            bodyLarge = TextStyle(
                fontSize = DefaultFontSize,
                fontWeight = DefaultFontWeight,
                fontFamily = DefaultFontFamily,
                letterSpacing = DefaultLetterSpacing,
                lineHeight = DefaultLineHeightSize
            )
        )
    }
}
