package unnamed

import androidx.compose.ui.graphics.Color

/** The colours of AudioEditorAppTheme: the scheme roles it sets, and the surface behind every screen. */
object Palette {
    val lightPrimary = Color(0xFF6750A4)
    val lightSecondary = Color(0xFF625B71)
    val lightTertiary = Color(0xFF7D5260)

    val darkPrimary = Color(0xFFD0BCFF)
    val darkSecondary = Color(0xFFCCC2DC)
    val darkTertiary = Color(0xFFEFB8C8)

    val surface = Color(0xFF0A0F15)
}
