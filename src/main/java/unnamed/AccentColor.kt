package unnamed

import androidx.compose.ui.graphics.Color

/** Action text and slider thumbs on the dark screens. */
val AccentColor = Color(0xFF02C4FF)
