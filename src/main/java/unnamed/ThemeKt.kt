/*
 * Builds light and dark Material 3 color schemes from Palette and provides the theme wrapper.
 * AudioEditorAppTheme sets MaterialTheme with the light scheme and TextStyleDefaults typography.
 * It then hands content to AppThemeContent, which fills the available space with the surface color
 * and keeps content clear of the system bars.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

val LightColorScheme = lightColorScheme(
    primary = Palette.lightPrimary,
    secondary = Palette.lightSecondary,
    tertiary = Palette.lightTertiary
)

val DarkColorScheme = darkColorScheme(
    primary = Palette.darkPrimary,
    secondary = Palette.darkSecondary,
    tertiary = Palette.darkTertiary
)

@Composable
fun AudioEditorAppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = LightColorScheme,
        typography = TextStyleDefaults.defaultStyle,
        content = {
            AppThemeContent(content)
        }
    )
}

@Composable
fun AppThemeContent(
    content: @Composable () -> Unit
) {
    // The background is applied before the inset padding, so the surface color also fills behind
    // the system bars while content starts inside them.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Palette.surface)
            .windowInsetsPadding(WindowInsets.systemBars),
        contentAlignment = Alignment.TopStart,
        content = {
            content()
        }
    )
}
